package app.engine.resource;

public class ResourceContext {
}
