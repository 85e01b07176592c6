package app.core;

public interface Bindable {
}
