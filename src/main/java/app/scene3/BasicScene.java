/*
 * Keeps the scene's page index in step with the current progress entry. It enables the scene when
 * EntityQuery.hasEntity(world, 544, -2) is false and disables it when true. On entering state 2,
 * if that check is false and the game is not busy, it sends message 130 carrying 544 to the game.
 */
package app.scene3;

import app.engine.core.Game;
import app.engine.core.Message;
import app.engine.core.Payload;
import app.game.levelset.Progress;
import app.scene2.LabelSpec;
import app.util.EntityQuery;

public class BasicScene extends GameSceneBase {

   private Progress progress;

    protected BasicScene() {
        super(null, 0, 0, null);
    }

 @Override
    protected void onStateChange(int oldState, int newState) {
        super.onStateChange(oldState, newState);
        if (newState == 2) {
            Game owner = getGame();
            if (EntityQuery.hasEntity(getWorld(), 544, -2) || owner.isBusy())
                return;
            owner.send( new Message(130, new Payload(544)) );
        }
    }
    @Override
    protected void onEvent(int delta) {
        super.onEvent(delta);

        Progress progress = this.progress;
        LabelSpec data0 = (LabelSpec)getParams().source;

        int id = progress.current();
        // The page is only reassigned when it differs, so ticks with unchanged progress leave it
        // alone.
        if (getPageIndex() != data0.get(id))
                setPageIndex(data0.get(id));

        // The early returns skip setEnabled whenever isSelectable already matches the wanted
        // state.
        if (EntityQuery.hasEntity(getWorld(), 544, -2)) {
            if (!isSelectable()) return;
            setEnabled( false );
        } else {

            if (isSelectable()) return;
            setEnabled(true);
        }
    }
}
