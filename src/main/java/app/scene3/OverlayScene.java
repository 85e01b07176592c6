package app.scene3;


import app.control.SceneController;
import app.scene2.ElementParams;
import app.scene.LayoutNode;

/**
 * Passes state and child events on to an attached panel. A new state of 3 sets the panel's layout
 * index. Child events of type 1 call the panel controller's onLoad, and events of type 2 call its
 * onResumeState. Without a panel, only the inherited handling runs.
 */
public class OverlayScene extends OptionBase {
    private LayoutNode panel;

    public OverlayScene(GameEngine game, int layout, int slot, ElementParams eParams) {
        super(game, layout, slot, eParams);
        setFlags(2, 640);
        setFlagsMask(2, 256);
    }

    @Override
    protected void onStateChange(int oldState, int newState) {
        super.onStateChange(oldState, newState);
        if (panel != null) {
            // Only state 3 is forwarded, and it becomes the panel's layout index as is.
            if (newState == 3) {
                panel.setLayoutIndex(newState);
            }
        }
    }

    @Override
    public int onChildEvent(LayoutNode w, int type) {
        int value = super.onChildEvent(w, type);
        if (panel != null) {
            if (type == 1) {
                SceneController handler = panel.peekController();
                // Without a controller on the panel, the event is ignored.
                if (handler != null) {
                    handler.onLoad();
                }
            } else if (type == 2) {
                SceneController handler = panel.peekController();
                if (handler != null) {
                    handler.onResumeState();
                }
            }
        }
        // The inherited result is returned unchanged, whatever the panel does.
        return value;
    }

}
