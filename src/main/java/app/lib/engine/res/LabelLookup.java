package app.lib.engine.res;

import app.data.Labels;
import app.lib.engine.data.EntityFile;

public class LabelLookup {
    /**
     * The index of the entity file with this label, searching from from; -1 if there is none.
     */
    public static int indexOfLabel(EntityFile[] files, String label, int from) {
        return Labels.indexOf(files, label, from);
    }
}
