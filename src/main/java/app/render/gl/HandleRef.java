package app.render.gl;

/** A surface made for an owner in one configuration; frames counts the frames shown on it. */
public class HandleRef {
    final Object owner;
    final TargetRef config;
    int frames;
    boolean released;

    HandleRef(Object owner, TargetRef config) {
        this.owner = owner;
        this.config = config;
    }
}
