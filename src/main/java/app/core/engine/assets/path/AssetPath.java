package app.core.engine.assets.path;

public class AssetPath {
    /**
     * The path of source taken relative to the folder of base: ("levels/a.xml", "b.m3g") gives
     * "levels/b.m3g". A source starting with '/' is already absolute.
     */
    public static String resolve(String base, String source) {
        if (source.startsWith("/") || base == null) {
            return source;
        }
        return base.substring(0, base.lastIndexOf('/') + 1) + source;
    }
}
