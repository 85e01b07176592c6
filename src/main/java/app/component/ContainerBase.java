package app.component;

public abstract class ContainerBase {
}
