/*
 * Builds the EULA scene's body text: the inherited body, plus a second paragraph from the string
 * table that is appended only when the app's billing object exists and reports itself enabled.
 */
package app.scene3;

import app.billing.Billing;
import app.engine.core.AppBase;
import app.scene2.SceneArgs;

public class EulaScene extends TitledTextScene {
    public EulaScene(GameEngine game, int layout, int slot, SceneArgs u) {
        super(game, layout, slot, u);
        setLabel("SceneEULA");
    }

    @Override
    protected String getBody() {
        String value = super.getBody();
        AppBase h = getApp();
        Billing b = h.getAnalytics();
        if (b != null) {
            if (b.isEnabled()) {
                // A blank line separates the extra paragraph from the inherited text, so an absent
                // or disabled billing object leaves the body exactly as inherited.
                value += "\n\n" + getStrings().lookupAlt(1634623852);
            }
        }
        return value;
    }
}
