/*
 * Base for editor panels that accept dropped tile items and that save and restore their selection.
 * Its item scale is taken from the owning EditorPanel at construction, and each dropped item is
 * wrapped through that editor's scaleItem before being added.
 */
package app.editor.overlay;

import app.draw.path.ShapeNode;
import app.draw.path.ShapeState;
import app.scene.LayoutNode;
import app.scene3.SessionEngine;
import app.scene3.GameBoardView;
import app.util.IntList;
import app.base.engine.util.Selectable;
import app.select.SelectionState;
import app.util.Itemset;
import game.level.TileData;

public abstract class InteractivePanel extends ShapeNode implements Selectable {
    private SelectionState selectionState;

    public InteractivePanel(SessionEngine board, int modes, int id, ShapeState shapeState) {
        super(board, modes, id, shapeState);
        setFlags(3, 67108864);
        setItemScale(((EditorPanel) getState()).getScale());
    }

    @Override
    public void onDrop(Object source, int x, int y, Object payload) {
        // A drop is taken only on an empty cell that the subclass's isSelectable accepts; an
        // occupied cell ignores the payload.
        if (findChildAt(x, y) == -1 && isSelectable(x, y)) {
            LayoutNode node = getScene().getLevel().createItem(x, y, (TileData) payload);
            addChild(((EditorPanel) getState()).scaleItem(node, getItemScale()));
        }
    }

    @Override
    protected void attachChild(GameBoardView newChild) {
        setView(newChild);
    }

    protected abstract boolean isSelectable(int x, int y);

    @Override
    protected void unregisterSelection() {
        IntList selectionList = getSelection();
        if (this.selectionState != null) {
            // The selection is saved before the superclass unregisters it, so that onLoaded can
            // restore it.
            this.selectionState.save(selectionList);
        }
        super.unregisterSelection();
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        if (this.selectionState != null) {
            IntList selectionList = this.selectionState.load();
            if (selectionList != null) {
                // A saved list is turned back into level items, which the editor lays out and
                // whose flags it defaults.
                Itemset items = getScene().getLevel().getItems(selectionList);
                ((EditorPanel) getState()).layoutItems(this, items);
            }
        }
    }
}
