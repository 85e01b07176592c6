package app.input.asset;

import engine.loader.path.UriUtil;

/**
 * Paths of the app's assets: a folder, a name and an optional extension. The folder "assets" is
 * the root of the app's assets, which its paths name with the asset scheme.
 */
public class AssetRef {

    private AssetRef() {
    }

    public static String create(String folder, String name, String extension) {
        String path = folder.equals("assets") ? UriUtil.ASSET_SCHEME + name : folder + "/" + name;
        return extension != null ? path + "." + extension : path;
    }
}
