/*
 * User profile that owns the open GameSession and chains it into the profile's save, reload and
 * tick cycle. It also records whether stereo 3D was active, so the depth option can be reset after
 * a save when that has changed.
 */
package app.game.screen;

import app.engine.core.AppBase;
import app.engine.core.SaveStore;
import app.engine.core.UserProfile;
import game.level.GameSession;
import property.bag.PropertyBag;

public class GameState extends UserProfile {

    private GameSession level;

    protected GameState(AppBase app, String name, SaveStore config){
        super(app, name, config);
    }

    protected void onCollectPrimary(PropertyBag pb){
        super.onCollectPrimary(pb);
        pb.setBoolean("AppRunLastVR", getApp().isStereo3DActive());
    }

    protected void initPrimary(PropertyBag pb){
        super.initPrimary(pb);
        pb.setInt("NUM_DIFFICULTIES_COMPLETED", 0);
        pb.set("RateAppStatus", "Prompt");
        pb.setLong("RateAppPromptTimeLast", Long.MIN_VALUE);
        pb.set("MoreGamesStatus", "Prompt");
        pb.setLong("MoreGamesPromptTimeLast", Long.MIN_VALUE);
    }

    protected void initSecondary(PropertyBag pb){
        super.initSecondary(pb);
        pb.setInt("NumLevelsCompleted", 0);
    }

    /**
     * Uses the flag stored by onCollectPrimary: if 3D was active then and is not now, the depth
     * option is reset; if it was not active, is now, and depth sits at its default, it is reset to
     * its minimum.
     */
    protected void onSaved(){
        super.onSaved();
        Object o = getBag().getRaw("AppRunLastVR");
        if(o != null){
            SaveStore ms = getStore();
            boolean isVREnabled = ((Boolean)o).booleanValue();
            boolean is3DActive = getApp().isStereo3DActive();
            if(isVREnabled){
                if(!is3DActive){
                    ms.resetDepthOption("DEPTH_3D");
                }
            } else {
                if(is3DActive && ms.getInt("DEPTH_3D") == ms.getDepth3DDefault("DEPTH_3D")){
                    ms.resetMinOption("DEPTH_3D");
                }
            }
        }
    }

    protected boolean flushWrites(){
        // &= still runs the session save when the base flush fails; the result is true only if
        // both succeed.
        boolean result = super.flushWrites();
        if(level != null){
            result &= level.saveGame(getName());
        }
        return result;
    }

    protected boolean reloadIfChanged(){
        // The session is refreshed before isChanged is checked, and reloads its game only when
        // changed.
        boolean result = super.reloadIfChanged();
        if(level != null){
            level.refresh();
            if(level.isChanged()){
                result &= level.loadGame(getName());
            }
        }
        return result;
    }

    public void onTick(int i){
        // Ticks reach the session after the base profile handles them.
        super.onTick(i);
        if(level != null){
            level.handleEvent(i);
        }
    }

    public final GameSession getLevel() {
        return level;
    }

    /**
     * Package-private. A new session first reads the game stored under the profile's name, so
     * progress carries over from an earlier run, and is then saved right away. Passing null clears
     * the session without saving.
     */
    void setLevel(GameSession gameSession){
        level = gameSession;
        if(gameSession != null){
            gameSession.loadGame(getName());
            gameSession.saveGame(getName());
            gameSession.refresh();
        }
    }

    /** The counters kept beside the profile, such as NumLevelsCompleted. */
    public final PropertyBag getStats() {
        return getSecondaryData();
    }
}
