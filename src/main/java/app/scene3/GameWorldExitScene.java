/*
 * Confirmation list scene titled with the qry_exit_game string; its top button sends the
 * GameScreen back to the main screen, and the game must be a GameScreen.
 */
package app.scene3;

import app.game.screen.GameScreen;
import app.scene2.SceneArgs;
import app.ui.text.TextLabel;

public class GameWorldExitScene extends ListScene2 {

    public GameWorldExitScene(GameEngine engine, int page, int flags, SceneArgs args) {
        super(engine, page, flags, args);
        setLabel("SceneGameWorldExit");    }

    @Override
    protected TextLabel createHeader() {
        return buildTitle(getStrings().get(R.string.qry_exit_game));
    }

    @Override
    protected void onTopButton() {
        ((GameScreen)getGame()).exitToMain();
    }
}
