/*
 * Settings store that adds GAME_MODE and GAME_DIFFICULTY defaults of 0 to its snapshot and, when
 * body-stat keys are set, pushes them to the stage or the 3D renderer.
 */
package app.game.screen;

import app.engine.core.AppCore;
import app.engine.core.SaveStore;
import app.morph.SceneRenderer;
import java.util.Hashtable;

public class GameSettings extends SaveStore{

    public GameSettings(AppCore ac){
        super(ac);
    }

    protected void onSnapshot(Hashtable snapshot){
        super.onSnapshot(snapshot);
        snapshot.put("GAME_MODE", new Integer(0));
        snapshot.put("GAME_DIFFICULTY", new Integer(0));
    }

    public void set(String key, Object value){
        super.set(key, value);
        if(key.equals("BSTAT_HEIGHT")){
            // The value must be a Float. Scale is avatar height over stored height: 1.65 / 1.5
            // gives 1.1.
            float storedHeight = ((Float)value).floatValue();
            float avatarHeight = getHost().getCore().getSettings().getFloat("AVATAR_BSTAT_HEIGHT");
            getHost().getStage().setDisplayScale(avatarHeight / storedHeight);
        }
        else
            if(key.equals("BSTAT_IPD")){
                SceneRenderer gfx3D = getHost().getGfx3D();
                // Skipped without a 3D renderer; the value is still stored.
                if(gfx3D != null)
                    gfx3D.getBufferPool().setSpacing(((Float)value).floatValue());
            } else
                if(key.equals("BSTAT_HANDEDNESS")){
                    getHost().getStage().setMode(((Integer)value).intValue());
                }
    }
}
