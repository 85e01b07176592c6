package engine.loader.path;

/**
 * URI helpers. A URI with no scheme, or with the asset scheme, names a file in the app's assets.
 */
public final class UriUtil {
	public static final String ASSET_SCHEME = "asset:";

	private UriUtil() {
	}

	public static boolean isAssetPath(String uri) {
		return uri.startsWith(ASSET_SCHEME) || uri.indexOf("://") < 0;
	}
}
