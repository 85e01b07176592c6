package app.util;

public interface Identified {
}
