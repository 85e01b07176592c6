package app.render.gl;

/** A render state made in one configuration, sharing objects with its parent when there is one. */
public class PathRef {
    final TargetRef config;
    final PathRef parent;
    final int[] attribs;
    boolean released;

    PathRef(TargetRef config, PathRef parent, int[] attribs) {
        this.config = config;
        this.parent = parent;
        this.attribs = attribs;
    }
}
