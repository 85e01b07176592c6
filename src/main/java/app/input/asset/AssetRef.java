package app.input.asset;

/**
 * Paths of the app's assets: a folder, a name and an optional extension.
 */
public class AssetRef {

    private AssetRef() {
    }

    public static String create(String folder, String name, String extension) {
        String path = folder + "/" + name;
        return extension != null ? path + "." + extension : path;
    }
}
