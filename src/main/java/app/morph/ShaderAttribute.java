/*
 * When asked to build its shader, takes the first entity of the given array, acquires a type 400
 * MorphNode from EntityPool for it, detaches that node and wraps it alone in a group through
 * TextLayout.createWrappedGroup. The group uses the stored line scale, flip, depth and blend
 * settings. addAttributes registers one such entry per name on a scene.
 */
package app.morph;

import app.entity2.LabeledEntity;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.ui.text.layout.TextLayout;
import app.attribute.AttributeBase;

/**
 * Attribute entry that builds a shader program from the mesh node it resolves.
 */
public class ShaderAttribute extends AttributeBase {
    private int stateIndex = -3;
    private float lineScale;
    private final int blendMode;
    private final boolean depthTest;
    private final boolean flipped;

    public ShaderAttribute(int offset, int size, int width, String name, float scale, boolean flip, boolean depth, int blend, int state) {
        super(offset, size, width, name);
        
        this.lineScale = scale;
        this.blendMode = blend;
        this.flipped = flip;
        this.depthTest = depth;
        this.stateIndex = state;
    }

    /**
     * ranges holds two ints per name, an offset then a size, in order: names[1] uses ranges[2] and
     * ranges[3]. ranges needs at least twice as many entries as names, and scales at least as
     * many.
     */
    public static void addAttributes(SceneBase sceneBase, int[] ranges, int width, String[] names, float[] scales, boolean flip, boolean depth, int blend, int state) {
        int offset = 0;
        for (int i = 0; i < names.length; i++) {
            sceneBase.addActor(new ShaderAttribute(ranges[offset + 0], ranges[offset + 1], width, names[i], scales[i], flip, depth, blend, state));
            offset += 2;
        }
    }

    @Override
    protected Object buildShader(Object data) {
        LabeledEntity[] entities = (LabeledEntity[]) data;
        MorphNode sub = (MorphNode) EntityPool.acquire((LayoutNode) entities[0], 400, -2);
        // The node is removed from its current parent before it becomes the wrapped group's only
        // child.
        sub.getParent().removeChild2(sub);
        return TextLayout.createWrappedGroup(sub.getScene(), new Object[]{sub}, this.lineScale, this.flipped, this.depthTest, null, this.blendMode);
    }
}
