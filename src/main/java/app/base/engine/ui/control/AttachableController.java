package app.base.engine.ui.control;

import app.draw.path.SceneOverlayEditor;

/**
 * A scene controller that is told when an overlay editor attaches to its scene.
 */
public interface AttachableController {
    void onAttach(SceneOverlayEditor editor);
}
