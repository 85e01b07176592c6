package app.text;

public interface Activatable {
}
