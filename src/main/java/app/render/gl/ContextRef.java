package app.render.gl;

/** A dispatcher's connection: its version once initialised, and what is bound on it. */
public class ContextRef {
    int major;
    int minor;
    HandleRef draw;
    HandleRef read;
    PathRef state;
    boolean terminated;
}
