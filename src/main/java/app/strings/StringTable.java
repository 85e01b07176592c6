package app.strings;

import android.content.res.Resources;

import app.locale.LanguageCodes;
import app.resource.asset.AssetLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The texts of the game by id: a four-character id, a group and index id (ResourceIds.composeId)
 * or an Android resource id (R.id, R.string). Texts are kept for the current language and for the
 * default one; an id without either is looked up in the app's string resources.
 */
public class StringTable {
	/** getString flag: fall back to the default language and the string resources. */
	public static final int FALLBACK = 1;

	private final Hashtable texts = new Hashtable();
	private final Hashtable defaults = new Hashtable();
	private final Resources resources;

	/**
	 * @param resources the app's resources, or null for a table of loaded texts only
	 */
	public StringTable(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Reads lines "id=text" (UTF-8), into the default language with asDefault. The id is written
	 * as its characters, as LanguageCodes packs them: "play" is the id 1886151033; an app resource
	 * is written by its type and name: "id/logo_resume" is R.id.logo_resume. "\n" in a text
	 * stands for a line break; empty lines and lines starting with '#' are skipped.
	 */
	public void load(InputStream in, boolean asDefault) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			int eq = line.indexOf('=');
			if (line.length() == 0 || line.charAt(0) == '#' || eq < 0)
				continue;
			String name = line.substring(0, eq);
			Object key = name.indexOf('/') < 0 ? Integer.valueOf(LanguageCodes.toId(name)) : name;
			put(key, line.substring(eq + 1).replace("\\n", "\n"), asDefault);
		}
	}

	/**
	 * Loads the app's asset at path as load does; an asset that is missing adds nothing.
	 */
	public void loadAsset(String path, boolean asDefault) {
		try {
			InputStream in = resources.getAssets().open(AssetLoader.assetPath(path));
			try {
				load(in, asDefault);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no such asset
		}
	}

	private void put(Object key, String text, boolean asDefault) {
		(asDefault ? defaults : texts).put(key, text);
	}

	/**
	 * Drops the texts of the current language, before the texts of another are loaded.
	 */
	public void clear() {
		texts.clear();
	}

	/**
	 * The text in the current language; with FALLBACK, else the default language's text or the
	 * string resource of the id. Null when there is none.
	 */
	public String getString(int id, int flags) {
		Object key = keyOf(id);
		String s = (String) texts.get(key);
		if (s != null || (flags & FALLBACK) == 0)
			return s;
		s = (String) defaults.get(key);
		if (s == null && resources != null) {
			try {
				s = resources.getString(id);
			} catch (Resources.NotFoundException e) {
				s = null;
			}
		}
		return s;
	}

	/**
	 * The text as getString(id, FALLBACK) finds it, or "#ERR#" when there is none.
	 */
	public String getString(int id) {
		String s = getString(id, FALLBACK);
		return s != null ? s : "#ERR#";
	}

	public String get(int id) {
		return getString(id, FALLBACK);
	}

	public String getEntry(int id) {
		return getString(id, FALLBACK);
	}

	/**
	 * The text in the current language only, or null when it has none.
	 */
	public String lookup(int id) {
		return getString(id, 0);
	}

	/**
	 * The text in the default language, else as getString finds it.
	 */
	public String lookupAlt(int id) {
		String s = (String) defaults.get(keyOf(id));
		return s != null ? s : getString(id, FALLBACK);
	}

	/**
	 * The key of an id in the tables: an app resource (its package 0x7f) by its type and name, as
	 * load reads it; any other id by its number.
	 */
	private Object keyOf(int id) {
		if (resources != null && id >>> 24 == 0x7f) {
			try {
				return resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
			} catch (Resources.NotFoundException e) {
				// not one of the app's resources
			}
		}
		return Integer.valueOf(id);
	}
}
