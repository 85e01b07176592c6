package app.game.screen;

import app.engine.core.AppCore;
import app.engine.core.SaveStore;
import app.morph.SceneRenderer;
import java.util.Hashtable;
import property.bag.PropertyBag;

public class GameSettings extends SaveStore{

    public GameSettings(AppCore ac){
        super(ac);
    }

    protected void onSnapshot(Hashtable ht){
        super.onSnapshot(ht);
        // A new profile starts with mode 0 and difficulty 0.
        ht.put("GAME_MODE", new Integer(0));
        ht.put("GAME_DIFFICULTY", new Integer(0));
    }

    public void set(String key, Object value){
        super.set(key, value);
        // Scale = AVATAR_BSTAT_HEIGHT / stored height. For example, 1.65 / 1.80 ≈ 0.917. The value
        // must be a Float.
        if(key.equals("BSTAT_HEIGHT")){
            float value2  = ((Float)value).floatValue();
            PropertyBag mainSettings = getHost().getCore().getSettings();
            float mHeight = mainSettings.getFloat("AVATAR_BSTAT_HEIGHT");
            getHost().getStage().setDisplayScale(mHeight / value2);
        }
        else
            if(key.equals("BSTAT_IPD")){
                // Spacing is applied only when a 3D renderer exists.
                SceneRenderer gfx3D = getHost().getGfx3D();
                if(gfx3D != null)
                    gfx3D.getBufferPool().setSpacing(((Float)value).floatValue());
            } else
                if(key.equals("BSTAT_HANDEDNESS")){
                    getHost().getStage().setMode(((Integer)value).intValue());
                }
    }
}
