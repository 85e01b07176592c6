/*
 * A settings store that sets both accelerometer sensitivities to 4 and the tilt position to 2 by
 * default, the position that gives a zero tilt angle. It also offers a setter for the tilt
 * position.
 */
package app.game.hud;

import app.engine.core.AppCore;
import app.game.screen.GameSettings;
import java.util.Hashtable;

public class TiltSettings extends GameSettings {

    public TiltSettings(AppCore appCore) {
        super(appCore);
    }

    public void setTiltPosition(int tiltPosition) {
        set("TILT_POSITION", new Integer(tiltPosition));
    }

    @Override
    protected void onSnapshot(Hashtable defaultStore) {
        super.onSnapshot(defaultStore);

        defaultStore.put("ACCELEROMETER_SENSITIVITY", new Integer(4));

        defaultStore.put("ACCELEROMETER_SENSITIVITY_PITCH", new Integer(4));

        defaultStore.put("TILT_POSITION", new Integer(2));
    }
}
