package base.app.engine.tree;

/**
 * Tag values carry flag bits above the identifier.
 */
public final class TagUtil {
    private TagUtil() {
    }

    /**
     * @return the identifier of a tag value, its low 16 bits.
     */
    public static int toId(int tag) {
        return tag & 0xffff;
    }
}
