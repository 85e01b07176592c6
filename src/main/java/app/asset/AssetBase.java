package app.asset;

/**
 * Base of the asset key tables: keys are made of parts joined with an underscore.
 */
public abstract class AssetBase {

    public static String join(String a, String b) {
        return a + "_" + b;
    }
}
