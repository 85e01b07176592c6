package app.core.engine.resource;

public class ResourceSet {
}
