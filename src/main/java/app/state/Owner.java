package app.state;

/**
 * What sounds, displays and named entities are loaded for: the application (AppBase) or one of
 * its loaders (AudioLoader and its subclasses).
 */
public interface Owner {
}
