package app.render.gl;

/** A surface configuration of a dispatcher: attribute keys with their values. */
public class TargetRef {
    private final int[] attribs;

    public TargetRef(int[] attribs) {
        this.attribs = attribs;
    }

    /** The value of the attribute, or 0 when the configuration does not name it. */
    public int get(int key) {
        for (int i = 0; i + 1 < attribs.length; i += 2) {
            if (attribs[i] == key) {
                return attribs[i + 1];
            }
        }
        return 0;
    }
}
