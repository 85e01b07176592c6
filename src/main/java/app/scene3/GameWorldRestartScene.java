/*
 * Confirmation list scene titled with the query_restart string; its top button makes the
 * GameScreen restart the current level, and the game must be a GameScreen.
 */
package app.scene3;

import app.game.screen.GameScreen;
import app.scene2.SceneArgs;
import app.ui.text.TextLabel;

public class GameWorldRestartScene extends ListScene2 {

    public GameWorldRestartScene(GameEngine engine, int page, int flags, SceneArgs args) {
        super(engine, page, flags, args);

        setLabel("SceneGameWorldRestart");
    }

    @Override
    protected TextLabel createHeader() {
        return buildTitle( getStrings().get(R.string.query_restart));
    }

    @Override
    protected void onTopButton() {

        GameScreen screen = (GameScreen)getGame();
        screen.restartLevel();
}

}
