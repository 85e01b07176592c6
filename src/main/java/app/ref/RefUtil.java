package app.ref;

public class RefUtil {
    /** previous is let go and next is held; returns next (see References). */
    public static Object replace(Object previous, Object next) {
        return References.replace(previous, next);
    }

    /** The owner's hold moves from previous to next; returns next. */
    public static Object replaceOwned(Object owner, Object next, Object previous) {
        return References.replace(owner, next, previous);
    }
}
