package app.input.resource;

import java.util.ArrayList;

/**
 * Loads the app's resource bundles by path, each once, in the order asked.
 */
public class ResourceLoader {

    private final ArrayList<String> loaded = new ArrayList<String>();

    public void load(String path) {
        if (!loaded.contains(path)) loaded.add(path);
    }

    public final boolean isLoaded(String path) {
        return loaded.contains(path);
    }
}
