/*
 * Screen factory that builds the game's screen types for state codes 1906, 1901 and 1900 and hands
 * every other code to the base factory.
 */
package app.game.screen;

import app.engine.core.AppCore;
import app.engine.core.ScreenFactory;
import app.engine.core.ScreenInfo;

public final class ObjectFactory extends ScreenFactory {

    public ObjectFactory(AppCore ac){
        super(ac);
    }

    protected Object createScreen(int state, int id, Object arg){
        Object screen;
        switch(state) {
            case 1906:
                ScreenInfo info = (ScreenInfo)arg;
                AppScreenScene ss = new AppScreenScene(this, state, id, info, info.getId(), info.getFlags());
                // Screen 521, GameScreen's default main screen, gets slot 566 set to 0 and is made
                // modal.
                if(info.getId() == 521){
                    ss.setSlot(566, 0);
                    ss.setModal(true);
                }
                screen = ss;
            break;
            case 1901:
                screen = new AppScreenInit(this, state, id, (ScreenInfo)arg);
            break;
            case 1900:
                screen = new AppScreenClose(this, state, id, (ScreenInfo)arg);
            break;
            default:
                screen = super.createScreen(state, id, arg);

        }
        return screen;
    }
}
