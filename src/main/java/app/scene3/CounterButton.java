/*
 * A layout node that forwards child operations to an inner node in slot 1, counts the children,
 * and shows the count in the text block in slot 3. layoutChildren fills the four slots and must
 * run before children are added, since getInnerButton reads slot 1. When slot 3 is empty the count
 * is still kept but no label is updated. When limit is nonzero, slots 3 and 2 are shown only while
 * the count exceeds it.
 */
package app.scene3;

import app.game.engine.action.Action;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.CounterHost;
import app.render.frame.FrameGroup;
import app.render.frame.TextBlock;

public class CounterButton extends LayoutNode implements CounterHost {
    /**
     * Shared by every instance; zero turns off the show and hide switching in updateLabel.
     */
    private static int limit;
    /**
     * One buffer reused by all instances for the count text, emptied before each use.
     */
    private static final StringBuffer textBuffer = new StringBuffer(4);
    private int count;

    public CounterButton(GameEngine engine, int i, int i2) {
        super(engine, i, i2);
    }

    private TextBlock getCounterLabel() {
        return (TextBlock) getNode(3);
    }

    private void updateLabel() {
        TextBlock textBlock = getCounterLabel();
        StringBuffer stringBuffer = textBuffer;
        stringBuffer.setLength(0);
        textBlock.setText(stringBuffer.append(this.count));
        if (limit == 0) {
            return;
        }
        // Flag 1024 is read as the label's current state. Hiding happens only when it is set;
        // showing and the effect happen only when it is clear, so the effect starts once each time
        // the count rises past limit.
        if (this.count <= limit) {
            if (textBlock.testFlag(1024)) {
                textBlock.setVisibleFlag(false);
                getNode(2).setVisibleFlag(false);
                return;
            }
            return;
        }
        if (!textBlock.testFlag(1024)) {
            textBlock.setVisibleFlag(true);
            getNode(2).setVisibleFlag(true);
            EntityPool.startEffect(this, 0, 524288);
        }
    }

    @Override
    public void addChild(LayoutNode layoutNode) {
        getInnerButton().addChild(layoutNode);
        // The count follows each add and remove made through this node.
        increment();
    }

    @Override
    public void removeChild(LayoutNode layoutNode) {
        getInnerButton().removeChild(layoutNode);
        decrement();
    }

    @Override
    public LayoutNode getChild(int i) {
        return getInnerButton().getChild(i);
    }

    @Override
    public void onRelease(FrameGroup frameGroup, Action action) {
        BaseElement baseElement = (BaseElement) getOwner();
        if (frameGroup != null) {
            frameGroup.getFrameCount();
        }
        // Passing nulls rebuilds only the slot-1 inner node, so slots 0, 2 and 3 stay empty and
        // label updates are skipped.
        layoutChildren(null, null, null, 0.0f, 0.0f);
    }

    @Override
    public void detachAll() {
        getInnerButton().detachAll();
        this.count = 0;
        if (getCounterLabel() != null) {
            updateLabel();
        }
    }

    @Override
    public int getChildCount() {
        return getInnerButton().getChildCount();
    }

    public void increment() {
        this.count++;
        if (getCounterLabel() != null) {
            updateLabel();
        }
    }

    protected LayoutNode getInnerButton() {
        return getNode(1);
    }

    protected void layoutChildren(LayoutNode layoutNode, LayoutNode layoutNode2, TextBlock textBlock, float f, float f2) {
        BaseElement baseElement = (BaseElement) getOwner();
        // Resets four slots. Slots 2 and 3 are placed at (f, f2) and set only when a text block is
        // given, and slot 2 also needs its own node. Slot 1 always gets a new overlay element,
        // which replaces any earlier inner node.
        initChildrenWithSpacing(4, true);
        setFlags(2, 1408);
        if (layoutNode != null) {
            setChildAt(0, layoutNode);
        }
        if (textBlock != null) {
            if (layoutNode2 != null) {
                layoutNode2.getMarkedBounds().set(f, f2, 0.0f);
                setChildAt(2, layoutNode2);
            }
            textBlock.getMarkedBounds().set(f, f2, 0.0f);
            setChildAt(3, textBlock);
        }
        setChildAt(1, baseElement.createOverlayElement());
    }

    /**
     * Returns the count after the decrement, so a count of 3 returns 2.
     */
    public int decrement() {
        this.count--;
        if (getCounterLabel() != null) {
            updateLabel();
        }
        return this.count;
    }
}
