/*
 * Restricts drops on this panel to map tiles that carry attribute 16, through the selectability
 * check that InteractivePanel consults on each drop.
 */
package app.editor.overlay;

import app.draw.path.ShapeState;
import app.scene3.SessionEngine;
import app.tiles.TileBase;
import game.level.ShapeTile;

public class ClickablePanel extends InteractivePanel {

    public ClickablePanel(SessionEngine board, int modes, int id, ShapeState shapeState) {
        super(board, modes, id, shapeState);
    }

    @Override
    protected boolean isSelectable(int x, int y) {
        // An empty map cell gives null and is rejected.
        TileBase tile = (ShapeTile) getScene().getLevel().getTileMap().getTile(x, y);
        return tile != null && tile.hasAttribute(16);
    }
}
