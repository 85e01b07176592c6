package app.key;

public interface KeyHandler {
}
