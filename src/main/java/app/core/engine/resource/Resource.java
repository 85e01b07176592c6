package app.core.engine.resource;

public abstract class Resource {
}
