package app.util;

public interface Tracked {
}
