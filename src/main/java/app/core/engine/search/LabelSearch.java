package app.core.engine.search;

import app.data.Labels;
import app.entity.xml.XmlEntityList;

public class LabelSearch {
    /**
     * The index of the entity list with this label, searching from from; -1 if there is none.
     */
    public static int indexOf(XmlEntityList[] lists, String label, int from) {
        return Labels.indexOf(lists, label, from);
    }
}
