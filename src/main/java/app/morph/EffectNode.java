/*
 * Abstract effect component, created with type code 412, that holds a sparse array of render
 * passes in effects, plus a mode. effectCount tracks how many slots are non-null. setEffect lazily
 * sizes the array from getData().getSlotCount() and keeps the count in step. Equivalence checks,
 * distanceAt, disposal and listener checks all walk the same array. Subclasses supply the value
 * setters, slot lookup, reset and applyTo.
 */
package app.morph;

import app.animation.curve.CurveFactory;
import app.core.ValueComparer;
import app.ref.References;
import app.render.frame.FrameData;
import entity.loader.ObjectEntityLoader;
import java.io.DataInput;
import java.io.IOException;

public abstract class EffectNode extends Component {

    protected int mode = 0;
    protected int effectCount;
    protected RenderPass[] effects;

    protected EffectNode(EffectNode other) {
        super(other);
        // The copy gets an array of the same length, filled by References.copyAll with this node
        // passed as the first argument, and the same count and mode.
        effectCount = other.effectCount;
        if (other.effects != null) {
            effects = new RenderPass[other.effects.length];
            References.copyAll(this, other.effects, effects);
        }
        mode = other.mode;
    }

    protected EffectNode(BaseRenderer renderer) {
        super(renderer, 412);
    }

    public abstract void reset();


    public final int getEffectCount() {
        return effectCount;
    }

    public final RenderPass getEffect(int index) {
        // An index at or beyond the array length, or a missing array, yields null instead of
        // throwing.
        return effects != null && (index < effects.length) ? effects[index] : null;
    }

    public abstract int findSlot(int value);

    public abstract void applyTo(Renderer3D renderContext, int currentTime);

    public boolean hasEquivalentEffects(EffectNode other) {
        // When both arrays exist, the counts must match and then every slot must be identical or
        // equal by ValueComparer. When only one side has an array the result is false. When
        // neither has one, only the modes are compared.
        if (effects != null && other.effects != null) {
            if (effectCount != other.effectCount) {
                return false;
            }

            for (int i = 0; i < effects.length; i++) {
                RenderPass f1 = effects[i];
                RenderPass f2 = other.effects[i];
                if (f1 == f2 || ValueComparer.areEqual(f1, f2)) {
                    // Do nothing
                } else {
                    return false;
                }
            }
        } else if (effects != null || other.effects != null) {
            return false;
        }

        return mode == other.mode;
    }

    public abstract boolean isAnimated();

    public abstract void setValue(int index, float value);

    public final void clearValue() {
        // Value index 7 is the one reset to 0 here.
        setValue(7, 0);
    }

    public void setMode(int value) {
        mode = value;
    }

    public abstract void setIndexValue(int index, int value);

    public void setEffect(int index, RenderPass effect) {
        if (effects == null) {
            // The array is allocated on the first set with one slot per getSlotCount, so index
            // must stay below that.
            effects = new RenderPass[getData().getSlotCount()];
        }
        // The count changes only on null-to-pass or pass-to-null transitions. Example: slots [A,
        // null] with count 1. setEffect(1, B) gives 2, setEffect(0, C) keeps 2, and setEffect(0,
        // null) gives 1.
        if (effect == null) {
            if (effects[index] != null) {
                --effectCount;
            }
        } else if (effects[index] == null) {
            ++effectCount;
        }
        // References.replaceChild receives this node, the new pass and the old pass, and its
        // result becomes the slot value.
        effects[index] = (RenderPass) References.replaceChild(this, effect, effects[index]);
    }

    /**
     * Creates a render pass for the frame and puts it in slot 0.
     */
    public RenderPass addEffect(FrameData rect) {
        RenderPass layer = ((BaseRenderer) getOwner()).createPass(rect);
        setEffect(0, layer);
        return layer;
    }

    /**
     * Same as addEffect, then clears value 7.
     */
    public RenderPass addEffectAndReset(FrameData rect) {
        RenderPass effect = addEffect(rect);
        clearValue();
        return effect;
    }

    @Override
    public int distanceAt(int time) {
        int offset = super.distanceAt(time);
        if (effects != null) {
            // The result is the smaller of the inherited distance and the minimum that
            // CurveFactory finds over the passes.
            int f2 = CurveFactory.minDistance(effects, time);
            if (f2 < offset) {
                offset = f2;
            }
        }

        return offset;
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        // A positive count implies the array exists. Each occupied slot is cleared through
        // setEffect, so the count falls to 0.
        if (effectCount > 0) {
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] != null) {
                    setEffect(i, null);
                }
            }
        }

    }

    @Override
    public void readFrom(DataInput in, ObjectEntityLoader context) throws IOException {
        super.readFrom(in, context);
        // The inherited fields are read first, then entry 412 is read into this node from the same
        // stream.
        context.readEntry(412, this, in);
    }

    @Override
    public boolean hasListener() {
        if (super.hasListener()) {
            return true;
        }
        // Reached only when the inherited check finds no listener; any observed pass then makes
        // the answer true.
        if (effectCount > 0) {
            for (int i = 0; i < effects.length; ++i) {
                if (effects[i] != null && (effects[i]).isObserved()) {
                    return true;
                }
            }
        }
        return false;
    }
}
