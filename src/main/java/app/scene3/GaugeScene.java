/*
 * Draws a timing bar and touch-pointer markers over the game each tick. tick captures the game's
 * render state into a reused Bounds, which drawBar and updatePointers both use. drawBar lays out
 * two line segments, one scaled by frame time and the next by paused duration. updatePointers
 * moves one sprite per active touch pointer and hides the rest. The pointers array is sized in the
 * constructor but filled only by createContent, so createContent must run before the first tick.
 */
package app.scene3;

import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.dialog.Dialog;
import app.render.frame.LineShape;
import app.control.SceneController;
import app.touch.gesture.Pointer;
import app.scene2.BaseElement;
import app.scene2.PointerSprite;
import app.scene2.SceneArgs;
import app.scene2.ListMenu;
import app.render.geom.Bounds;
import app.touch.gesture.render.RenderState;
import app.scene.LayoutNode;
import java.util.Enumeration;

public class GaugeScene extends BaseScene {
    /**
     * Scratch objects reused on every tick, so no state or bounds object is allocated per frame.
     */
    private final RenderState tmpState = new RenderState();
    private final Bounds tmpRect = new Bounds();
    private LineShape upperLine;
    private LineShape lowerLine;
    private PointerSprite[] pointers;

    public GaugeScene(GameEngine game, int layout, int slot, SceneArgs u) {
        super(game, layout, slot, u);
        resetOpener();
        resetDividers();
        resetBackground();
        setFlagsMask(3, 524480);
        setFlags(3, 114692);
        setFlags(2, 256);
        // The length comes from the stage config's NUM_POINTERS_MAX; every slot stays null until
        // createContent fills it.
        pointers = new PointerSprite[game.getApp().getStage().getConfig().getInt("NUM_POINTERS_MAX")];
    }

    /**
     * Half the bounds width stands for one frame duration, and each segment is that width times
     * its time over durationMs. For example, a width of 200 with durationMs 33, frame time 11 and
     * paused duration 22 gives a first segment of about 33.3 and a second of about 66.7. The line
     * sits 1% of the height above minY.
     */
    private void drawBar(Bounds r) {
        if (upperLine != null) {
            AppBase h = getApp();
            float durationMs = h.getFrameDurationMs();
            float width = r.width() / 2.0f;
            float remaining = h.getFrameTime() * width / durationMs;
            float ellapsed = width * h.getPausedDuration() / durationMs;
            float x = r.minX;
            float y = r.minY - r.height() * 0.01f;
            upperLine.setColor(0, 0xFFFF0000);
            upperLine.setEndpoints(x, y, x + remaining, y);
            // The second segment is green when the frame rate is 30 and yellow at any other rate.
            lowerLine.setColor(0, h.getFrameRate() == 30 ? 0xFF00FF00 : 0xFFFFFF00);
            lowerLine.setEndpoints(x + remaining, y, x + remaining + ellapsed, y);
            // Both segments are hidden while game flag 16 is set and shown otherwise.
            boolean visible = !getGame().hasFlag(16);
            upperLine.updateVisibleFlag(visible);
            lowerLine.updateVisibleFlag(visible);
        }
    }

    @Override
    protected void onBoundsUpdated(Bounds r) {
        super.onBoundsUpdated(r);
        drawBar(r);
    }

    /**
     * Pointers are tracked only while there is an active dialog, core flag 8 is set, and the
     * dialog either has the masked flag or lacks flag 1. Each active pointer takes the next sprite
     * in order, and the loop below hides every sprite left over.
     */
    private void updatePointers(Bounds r) {
        AppBase h = getApp();
        int index = 0;
        AppCore m = h.getCore();
        Dialog dialog = m.getDialogState().getActiveDialog();
        if (dialog != null && m.hasFlag(8)) {
            if (dialog.hasFlagMasked(3, 2097152)
                    || !dialog.hasFlag(1)) {
                Enumeration it = h.getStage().getPointers();
                // One timestamp is read before the loop so that every pointer moved in this pass
                // shares the same time.
                long now = System.currentTimeMillis();
                while (it.hasMoreElements()) {
                    Pointer e = (Pointer) it.nextElement();
                    if (e.isActive()) {
                        pointers[index].updatePosition(e, now, r);
                        ++index;
                    }
                }
            }
        }
        // hide the sprites that have no active pointer
        while (index < pointers.length) {
            pointers[index].updateVisibleFlag(false);
            ++index;
        }
    }

    @Override
    protected void tick(int dt) {
        super.tick(dt);
        // The captured state is copied into tmpRect so that both drawing passes work from the same
        // bounds.
        getGame().captureState(tmpState);
        tmpRect.copyFrom(tmpState);
        drawBar(tmpRect);
        updatePointers(tmpRect);
    }

    @Override
    public ListMenu createContent() {
        BaseElement h = getElementHost();
        int size = pointers.length;
        // The layer's capacity is the number of pointer sprites plus two.
        LayoutNode node = h.createLayer(size + 2, true);
        node.setFlagsMask(2, 64);
        for (int i = 0; i < size; ++i) {
            PointerSprite pointer = (PointerSprite) h.createPointer(511);
            pointers[i] = pointer;
            node.appendChild(pointer);
        }
        return (ListMenu) node;
    }

    @Override
    public SceneController createController() {
        // This scene has no controller of its own.
        return null;
    }
}
