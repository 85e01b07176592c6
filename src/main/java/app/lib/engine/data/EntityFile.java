package app.lib.engine.data;

import app.entity2.LabeledEntity;
import app.xml.XmlData;

/**
 * A labelled entity file and the root entities loaded from it.
 */
public class EntityFile extends XmlData {
    private LabeledEntity[] rootEntity;

    public LabeledEntity[] getRootEntity() {
        return rootEntity;
    }

    protected void setRootEntity(LabeledEntity[] roots) {
        rootEntity = roots;
    }
}
