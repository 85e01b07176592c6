package app.event;

import app.core.engine.assets.path.AssetPath;

public class NameResolver {
    /**
     * The name of an external reference, taken relative to the file being read.
     */
    public static String resolveName(String current, String name) {
        return AssetPath.resolve(current, name);
    }
}
