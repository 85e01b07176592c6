package app.resource.asset;

import android.content.Context;

import engine.loader.path.UriUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files from the app's assets by asset path.
 */
public final class AssetLoader {
	private AssetLoader() {
	}

	/** The path inside the assets: the asset scheme and leading slashes are removed. */
	public static String assetPath(String uri) {
		String path = uri.startsWith(UriUtil.ASSET_SCHEME) ? uri.substring(UriUtil.ASSET_SCHEME.length()) : uri;
		int i = 0;
		while (i < path.length() && path.charAt(i) == '/') ++i;
		return path.substring(i);
	}

	/** Returns null when the asset does not exist. */
	public static InputStream open(Context context, String uri) {
		try {
			return context.getAssets().open(assetPath(uri));
		} catch (IOException e) {
			return null;
		}
	}
}
