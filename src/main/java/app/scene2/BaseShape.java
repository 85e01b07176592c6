/*
 * A layout node that sets its controller's flags and mask on construction, clips to the full size
 * of its bounds, and pushes a board's tile shape into the scene view. applyShape finds the view
 * through the board's scene and passes both to applyTileShape, which subclasses may replace. The
 * casts to SceneBase and TileShape require the board to supply those types.
 */
package app.scene2;

import app.pool.Recyclable;
import app.render.geom.Bounds;
import app.scene.Board;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.control.SceneController;
import app.scene2.control.TileShape;
import app.scroll.RenderView;

public class BaseShape extends LayoutNode {
    public BaseShape(final BaseElement baseElement, final int n, final int n2) {
        super(baseElement, n, n2);
        this.setFlags(2, 260);
        final SceneController controller = this.getController();
        controller.setMaskEnabled(-2147483647, false);
        controller.setMask(15359);
    }
    /**
     * Fills and returns the second bounds, so no new Bounds object is made on each call.
     */
    @Override
    protected Bounds createClipBounds(final Bounds bounds, final Bounds bounds2) {
        bounds2.set(bounds);
        bounds2.size = bounds.getSize();
        return bounds2;
    }
    @Override
    public final void begin(final Recyclable recyclable) {
    }
    protected void applyTileShape(final RenderView renderView, final Board board) {
        final TileShape tileShape = (TileShape) board.getTileShape();
        this.peekController().setShape(renderView, tileShape);
    }
    public final void applyShape(final Board board) {
        this.applyTileShape(((SceneBase) board.getScene()).getView(), board);
    }
}
