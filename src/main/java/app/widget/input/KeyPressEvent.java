package app.widget.input;

public class KeyPressEvent {
}
