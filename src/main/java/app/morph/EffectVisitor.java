/*
 * Visitor that hands each effect reachable from a visited object to visitEffect: every channel
 * base of a MorphNode, or the frame of a Sprite. Other objects are ignored, and visit always
 * returns 0.
 */
package app.morph;

import app.base.engine.util.Visitor;

public abstract class EffectVisitor extends Visitor {

    private final BaseRenderer renderer;

    protected EffectVisitor(BaseRenderer manager) {
        renderer = manager;
    }

    /**
     * Does nothing by default; subclasses override it to act on each effect.
     */
    public void visitEffect(EffectNode effect) {

    }

    @Override
    public int visit(Object obj) {
        if (obj instanceof MorphNode) {
            MorphNode frame = (MorphNode) obj;
            int k = frame.getChannelCount();
            for (int i = 0; i < k; ++i) {
                visitEffect(frame.getChannelBase(i));
            }
        } else if (obj instanceof Sprite) {
            Sprite layer = (Sprite) obj;
            visitEffect(layer.getFrame());
        }
        return 0;
    }
}
