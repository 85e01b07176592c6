package app.ui;

public abstract class ComponentBase {
}
