package app.scene.entity;

import app.util.Itemset;

public class SceneEntities {
    /**
     * Adds each shape name of the entity that the set doesn't hold yet.
     */
    public static void collectShapes(SceneEntity entity, Itemset shapes) {
        String names = entity.getShapes();
        if (names == null) {
            return;
        }
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.length() > 0 && !shapes.contains(name)) {
                shapes.add(name);
            }
        }
    }
}
