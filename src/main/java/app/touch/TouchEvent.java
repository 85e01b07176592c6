package app.touch;

public class TouchEvent {
}
