/*
 * Lays out a grid of level cells and adjusts the grid's header row. createCell reads the level set
 * and the entry at the action's index, then builds a FrameSelector from the cell's frame group.
 * For sets of kind 0 it adds marks chosen by the entry's name and the set's key. onBoundsUpdated
 * aligns header children 3 and 4 with children 0 and 2. scaleWidth widens the layout by two digit
 * widths once the header has more than three children.
 */
package app.scene3;

import app.game.engine.action.Action;
import app.frame.FrameSelector;
import app.game.engine.level.LevelEntry;
import app.game.engine.level.LevelSet;
import app.render.frame.FrameGroup;
import app.render.frame.TextBlock;
import app.scene2.IndexedElementParams;
import app.render.geom.Bounds;
import app.scene.LayoutNode;

public class LevelSetScene extends GridScene {
    public LevelSetScene(GameEngine game, int layout, int slot) {
        super(game, layout, slot);
    }

    @Override
    protected void onBoundsUpdated(Bounds bounds) {
        super.onBoundsUpdated(bounds);
        LayoutNode group = getChildAt(0);
        int childCount = group.getChildCount();
        // With three children or fewer nothing moves; with exactly four, only child 3 is aligned.
        if (childCount > 3) {
            // line up child 3 with child 0 and child 4 with child 2
            LayoutNode child = group.getChildAt(0);
            LayoutNode child2 = group.getChildAt(3);
            // The first value of the source child's bounds box is written into the first slot of
            // the target's marked bounds.
            child2.getMarkedBounds().setAt(0, child.getBoundsBox().valueAt(0));
            if (childCount > 4) {
                child = group.getChildAt(2);
                child2 = group.getChildAt(4);
                child2.getMarkedBounds().setAt(0, child.getBoundsBox().valueAt(0));
            }
            // A single redraw is requested after the alignment, only when something was moved.
            group.requestRedraw();
        }
    }

    @Override
    protected LayoutNode createCell(FrameGroup grp, Action action) {
        FrameSelector selector;
        IndexedElementParams eParams = (IndexedElementParams) action;
        LevelSet set = (LevelSet) eParams.getTarget();
        int index = eParams.getIndex();
        LevelEntry levelInfo = set.getEntry(index);
        GameEngine engine = (GameEngine) getOwner();
        // The selector is keyed by the group's offset for 0, not by the entry index.
        int levelNum = grp.getOffsetFor(0);
        selector = new FrameSelector(levelNum, 0);
        selector.setRange(0, 3, 0, 1);
        if (set.getKind() == 0) {
            String type = levelInfo.getName();
            // For example, an entry named "REWARDED_VIDEO" in a set whose key starts with
            // "levelset_key_open" gets marks 4 and 5, and any other non-NATIVE name gets mark 3
            // instead of 4. A "NATIVE" entry gets none of these marks.
            if (!type.equals("NATIVE")) {
                if (type.equals("REWARDED_VIDEO")) {
                    selector.addMark(4);
                } else {
                    selector.addMark(3);
                }
                if (set.getKeyName().startsWith("levelset_key_open")) {
                    selector.addMark(5);
                }
            }
            // Only levelNum values 0, 1 and 2 are added as an index.
            if (3 > levelNum) {
                selector.addIndex(levelNum);
            }
        }
        return engine.createLayoutWithSelector(grp, 1, selector);
    }

    @Override
    protected float scaleWidth(float value) {
        LayoutNode group1 = getChildAt(0);
        int childCount = group1.getChildCount();
        if (childCount > 3) {
            TextBlock text = (TextBlock) group1.getChildAt(1);
            // Child 1 is cast to a TextBlock, and the width grows by twice the measured width of
            // the character '0'.
            return value + text.getRenderer().measureChar('0') * 2.0f;
        }
        return super.scaleWidth(value);
    }

}
