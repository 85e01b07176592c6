package app.input.resource;

import app.strings.StringTable;

import java.util.ArrayList;

/**
 * Loads the app's resource bundles by path, each once, in the order asked. A bundle is a text
 * file per locale, path_<locale>.txt in the app's assets, read into the string table: the
 * current locale's texts, and the default locale's as their fallback.
 */
public abstract class ResourceLoader {

    /** The locale whose texts stand in for those a bundle's current locale lacks. */
    public static final String DEFAULT_LOCALE = "en";

    private final ArrayList<String> loaded = new ArrayList<String>();
    private StringTable strings;

    public void load(String path) {
        if (!loaded.contains(path)) {
            loaded.add(path);
            if (strings != null) read(path);
        }
    }

    public final boolean isLoaded(String path) {
        return loaded.contains(path);
    }

    /**
     * The table the bundles are read into: those loaded so far at once, later ones as they load.
     */
    public final void setStrings(StringTable strings) {
        this.strings = strings;
        reload();
    }

    /**
     * Reads the bundles again, for the current locale.
     */
    protected final void reload() {
        if (strings == null) return;
        strings.clear();
        for (int i = 0; i < loaded.size(); i++) read(loaded.get(i));
    }

    private void read(String path) {
        strings.loadAsset(path + "_" + DEFAULT_LOCALE + ".txt", true);
        strings.loadAsset(path + "_" + getLocale() + ".txt", false);
    }

    public abstract String getLocale();
}
