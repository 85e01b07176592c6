/*
 * Base for nodes that pair an optional vertex buffer (fx) and an optional effect node (content)
 * with a bit field of flags, a short type code and a link to a next node. The copy constructor
 * copies the flags and clones the buffer. It shares the content when that content has flag 8 and
 * copies it otherwise, retaining whichever it stores. release, which dispose calls, hands the
 * buffer to releaseChild and drops the content through setContent(null). Flag 4 marks the node
 * active and changes how its buffer is released; flag 128 affects equivalence and isInside.
 */
package app.morph;

import app.text.Activatable;
import app.engine.framework.common.Disposable;
import app.math.IntMath;
import app.lib.engine.res.Labeled;
import app.dialog.Dialog;
import app.node.Flags;
import app.ref.References;
import app.render.frame.Image;

public abstract class BaseNode implements Disposable, Activatable, VtxLink, Labeled {

    protected final BaseRenderer owner;
    protected final short typeCode;
    protected int flags;

    protected VtxBuffer fx;
    protected EffectNode content;
    private String label;
    private VtxLink parent;

    protected BaseNode(BaseRenderer renderer, int typeCode) {
        this.owner = renderer;
        // The int is narrowed to short, so a value outside the short range is truncated.
        this.typeCode = (short) typeCode;
        // New nodes start active, so releaseChild disposes their buffer unless setActive(false) is
        // called first.
        addFlags(4);
    }

    public BaseNode(BaseNode other) {
        owner = other.owner;
        typeCode = other.typeCode;
        flags = other.flags;
        fx = VtxBuffer.cloneIfPresent(other.fx, true);

        EffectNode srcContent = other.content;
        if (srcContent != null) {
            // With flag 8 the same content object is stored in both nodes; otherwise a copy is
            // made. In both cases retain is called on the stored object, so this node holds its
            // own reference.
            boolean shared = srcContent.testFlag(8);
            EffectNode src = other.content;
            content = shared ? src : (EffectNode) src.copy();
            content.retain();
        }

    }

    /**
     * Returns true if the two objects point to equivalent effects.
     */
    public static final boolean areEquivalent(NodeHolder a, NodeHolder b) {
        BaseNode left = a.getNode();
        BaseNode right = b.getNode();
        // False when either holder has no node; otherwise the left node's equivalence check
        // decides.
        return left != null && right != null ? left.isEquivalentTo(right) : false;
    }


    protected void releaseChild(VtxBuffer child) {
        // An active node disposes its buffer outright. An inactive one only unlinks itself from a
        // buffer carrying flag 256, and leaves any other buffer untouched.
        if (hasFlag(4)) {
            child.dispose();
        } else if (child.testFlag(256)) {
            child.removeLink(this);
        }
    }

    /**
     * Disposing a node releases what it holds.
     */
    @Override
    public void dispose() {
        release();
    }

    @Override
    public void release() {
        if (fx != null) {
            releaseChild(fx);
        }
        if (content != null) {
            setContent(null);
        }
    }


    /**
     * A node is known by its type code.
     */
    @Override
    public int getId() {
        return typeCode;
    }

    public final EffectNode getContent() {
        return content;
    }

    /**
     * Returns true if any of the given flag bits are set.
     */
    public final boolean hasFlag(int flag) {
        return (flag & flags) != 0;
    }

    protected boolean isInside(Image frame) {
        boolean inside = false;
        if (hasFlag(128) && frame != null) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            // Example: with flag 128 set, a 256x128 frame gives true and a 256x100 frame gives
            // false. Without the flag or without a frame, the result is false.
            if (IntMath.isPowerOfTwo(width) && IntMath.isPowerOfTwo(height)) {
                inside = true;
            }
        }
        return inside;
    }

    /**
     * Determines whether this node has the same type, equivalent content and the same flag 128 as another.
     */
    public boolean isEquivalentTo(BaseNode other) {
        if (typeCode != other.typeCode) {
            return false;
        }
        if (!content.hasEquivalentEffects(other.content)) {
            return false;
        }
        return hasFlag(128) == other.hasFlag(128);
    }

    @Override
    public void setActive(boolean active) {
        // This is the same bit 4 that isActive reads and releaseChild checks.
        flags = Flags.set(flags, 4, active);
    }

    public void setAttached(boolean attached) {
        VtxBuffer fxNode = fx;
        // Only buffers with flag 256 track links, so attaching or detaching has no effect on other
        // buffers or when there is no buffer.
        if (fxNode != null && fxNode.testFlag(256)) {
            if (attached) {
                fxNode.addLink(this, false);
            } else {
                fxNode.removeLink(this);
            }
        }
    }

    public void addFlags(int mask) {
        flags |= mask;
    }

    public final void setContent(EffectNode next) {
        // Old and new content both go through References.replace; release passes null here to drop
        // the content.
        content = (EffectNode) References.replace(content, next);
    }

    @Override
    public void setNext(VtxLink next) {
        // The link passed as next is stored in the field named parent, and getNext returns it.
        parent = next;
    }

    @Override
    public VtxLink getNext() {
        return parent;
    }

    protected final void setFx(VtxBuffer newFx) {
        VtxBuffer oldFx = this.fx;
        if (oldFx != null) {
            // The old buffer is released under the releaseChild rules before the new one is
            // stored; the new buffer is not retained here.
            releaseChild(oldFx);
        }
        this.fx = newFx;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public boolean isActive() {
        return (flags & 4) != 0;
    }
}
