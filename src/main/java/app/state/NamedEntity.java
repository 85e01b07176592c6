package app.state;

public abstract class NamedEntity {
}
