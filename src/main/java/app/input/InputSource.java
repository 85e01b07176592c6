package app.input;

public interface InputSource {
}
