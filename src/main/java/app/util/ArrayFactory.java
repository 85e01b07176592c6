package app.util;

public interface ArrayFactory {
}
