/*
 * Sets up an advert screen controller with two ad specs, 1613 and 1612, each given 3 and 0.25.
 * After setup it looks up both units. When an advert system exists and unit 1612 is found, it
 * passes that unit to handleFailure under a process-wide placement id with a fixed label.
 */
package app.game.hud;

import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdSlot;
import ads.mediation.core.AdSpec;
import ads.mediation.core.AdUnit;
import app.engine.core.AppBase;
import app.game.screen.AdvertScreenController;

public class LevelUnlockRules extends AdvertScreenController {
    private static final int unlockLevel = AdPlacement.nextId();

    public LevelUnlockRules(AppBase core) {
        super(core, new AdSpec[] {
                new AdSpec(1613, 3, 0.25f),
                new AdSpec(1612, 3, 0.25f)
        });
    }

    @Override
    protected void onSetupDone() {
        super.onSetupDone();
        findChildAt(1613);
        AdUnit unitB = findChildAt(1612);
        if (getAdvertSystem() != null && unitB != null) {
            handleFailure(unlockLevel, unitB, 0, "unlock_levels_first_40");
        }
    }

    @Override
    protected int slotIndex(AdSlot slot) {
        return super.slotIndex(slot);
    }
}
