package base.app.engine.collection;

/**
 * Factories for the plain <code>Object[]</code> pool.
 */
public final class Pools {
    private static final Pool DEFAULT = create();

    private Pools() {
    }

    /**
     * @return a new pool that makes <code>Object[]</code> arrays.
     */
    public static Pool create() {
        return new Pool() {
            @Override
            public Object[] newArray(int n) {
                return new Object[n];
            }
        };
    }

    /**
     * @return the shared pool used when none is given.
     */
    public static Pool defaultPool() {
        return DEFAULT;
    }
}
