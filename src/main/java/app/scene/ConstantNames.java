/*
 * Holds fixed name tables for velocity axes, their minimum and maximum deviation keys, and body
 * types, plus a helper that turns a boolean into upper-case text.
 */
package app.scene;

/**
 * Name tables for constants.
 *
 */
public abstract class ConstantNames {
    private static final String[] velocityAxisNames = new String[]{
        "velocityX",
        "velocityY",
        "velocityY",
    };
    private static final String[] velocityMinNames = {
        "velocityDevMinX",
        "velocityDevMinY",
        "velocityDevMinZ",
    };
    private static final String[] velocityMaxNames = new String[]{
        "velocityDevMaxX",
        "velocityDevMaxY",
        "velocityDevMaxZ",
    };
    private static final String[] bodyTypeNames = new String[]{
        "STATIC", "DYNAMIC", "KINEMATIC",};

    public static String boolToString(boolean val) {
        // Gives "TRUE" or "FALSE" in upper case, not the lower-case form that Boolean.toString
        // produces.
        return val ? "TRUE" : "FALSE";
    }
}
