package app.util;

public interface BatchListener {
}
