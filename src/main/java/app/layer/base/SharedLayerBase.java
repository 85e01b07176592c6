/*
 * Abstract mesh template whose subclasses map an id to an index. Each construction stores the new
 * instance in a static field, so the field holds the most recently constructed instance.
 */
package app.layer.base;

import app.engine.core.AppBase;
import app.morph.BaseRenderer;
import app.render.frame.SceneGraphNode;
import app.scene.node3d.state.Mesh3DTemplate;

public abstract class SharedLayerBase extends Mesh3DTemplate {

    private static SharedLayerBase activeInstance;

    protected SharedLayerBase(AppBase app, SceneGraphNode owner, BaseRenderer renderer, int[][] descriptors) {
        super(app, owner, renderer, descriptors);
        activeInstance = this;
    }

    public abstract int lookupIndex(int id);
}
