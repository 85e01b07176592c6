package app.event;

public interface GameEventListener {
}
