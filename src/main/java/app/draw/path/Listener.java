package app.draw.path;

public interface Listener {
}
