/*
 * Game scene bound to a GameSession model that sets flags 2 and 128 at construction. On entering
 * state 2 it attaches its attached scene to the world when one is set. Each event first runs the
 * base handling, then queries the model's level set.
 */
package app.scene3;

import game.level.GameSession;
import app.scene2.AbstractScene;
import app.scene2.ElementParams;

public class ModelScene extends GameSceneBase {

    private final GameSession model;
    private final AbstractScene attachedScene;

    public ModelScene(GameEngine  e, int id, int flags,  ElementParams def, GameSession model) {
        super(e, id, flags, def);
        this.model = model;

        setFlags( 2, 128);

        if (e.getTopScene() != null)
            throw null;
        attachedScene = null;

    }

    @Override
    protected void onStateChange(int oldState, int newState) {
        super.onStateChange(oldState, newState);
        if (newState == 2) {
            final AbstractScene scene    = attachedScene;
            if (scene != null) {
                attachWorld(scene);
            }
        }
    }

    @Override
    protected void onEvent(int delta) {
        super.onEvent(delta);
        model.getLevelSet();
        throw null;
    }
}
