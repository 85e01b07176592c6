package app.ref;

/**
 * Moves a reference from one counted object to another: the new one is acquired for the owner
 * before the old one is released, so replacing an object by itself keeps it alive.
 */
public class References {
    public static Object replace(Object owner, Object next, Object previous) {
        if (next instanceof ReferenceHolder) {
            ((ReferenceHolder) next).acquire(owner);
        }
        if (previous instanceof ReferenceHolder) {
            ((ReferenceHolder) previous).release(owner);
        }
        return next;
    }

    public static Object replace(Object previous, Object next) {
        return replace(null, next, previous);
    }

    public static Object replaceChild(Object owner, Object next, Object previous) {
        return replace(owner, next, previous);
    }

    public static Object swap(Object owner, Object next, Object previous) {
        return replace(owner, next, previous);
    }

    /** dst[i] takes src[i] for every index of src. */
    public static void copyAll(Object owner, Object[] src, Object[] dst) {
        for (int i = 0; i < src.length; i++) {
            dst[i] = replace(owner, src[i], dst[i]);
        }
    }
}
