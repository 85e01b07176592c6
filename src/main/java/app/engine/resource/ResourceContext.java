package app.engine.resource;

/** Where a text's ids are resolved: the element whose string table holds them. */
public interface ResourceContext {
}
