package app.data;

import app.xml.XmlData;

/**
 * Label search over elements read from XML.
 */
public class Labels {
    /**
     * The index of the first element at or after from whose label equals label, or -1.
     */
    public static int indexOf(XmlData[] items, String label, int from) {
        for (int i = from; i < items.length; i++) {
            if (label.equals(items[i].getLabel())) {
                return i;
            }
        }
        return -1;
    }
}
