/*
 * Builds the on-screen component for each ad kind from an AdRequest. Kind 1650 gives a bare
 * single-slot component. Kind 1651 gives a list item carrying a LabelledAd's label and texture.
 * Kind 1652 gives a list item whose controller opens a scene for an ItemAd's LevelSet. Kind 1654
 * gives a RotatingAd over an AdChain. Any other kind goes to the base factory.
 */
package ads.mediation.impl;

import ads.mediation.core.AdChain;
import ads.mediation.core.AdComponent;
import ads.mediation.core.AdFactoryBase;
import ads.mediation.core.AdRequest;
import app.engine.core.AppBase;
import app.scene.LayoutNode;
import app.game.engine.level.LevelSet;
import app.game.hud.ResourceTree;
import app.scene2.AbstractScene;
import app.scene2.ElementParams;
import app.scene2.BaseElement;
import app.scene2.SceneArgs;
import app.util.IntList;

public class AdFactory extends AdFactoryBase {


    public AdFactory(AppBase hostApp) {
        super(hostApp);
    }

    @Override
    public void updateDisplay(ResourceTree loader, IntList buffer) {
        super.updateDisplay(loader, buffer);
    }

    @Override
    public void saveState(ResourceTree saver) {
        super.saveState(saver);
    }

    @Override
    protected Object createAdKind(int kind, int id, Object response) {
        AdComponent parent;


        switch (kind) {

            case 1650: {
                AdRequest req = (AdRequest) response;
                parent = new AdComponent(this, kind, id, req.getItem());
                parent.initSlots(1, false);
                parent.setFlags(2, 128);
                return parent;
            }


            case 1651: {
                AdRequest req = (AdRequest) response;
                LabelledAd ads = (LabelledAd) req.getItem();

                parent = createComponent(req);

                BaseElement layout = getLayout();
                // The texture is created from the ad's source text and placed in layout region 2.
                ElementParams params = new ElementParams(layout.createNamedTexture(ads.getSource()), layout.getRegion(2));
                params.label = ads.getLabel();
                parent.appendChild(layout.createListItemWith(1, params));
                return parent;
            }

            case 1652: {
                AdRequest req = (AdRequest) response;
                LevelSet levelSet = ((ItemAd) req.getItem()).getBounds();
                parent = createComponent(req);
                BaseElement layout = getLayout();
                LayoutNode s = layout.createListItemWith(1, new ElementParams(levelSet.getSource(), layout.getRegion(2)));

                // The placement must be a BasicAdvertSystem, whose limit is passed to the pushed
                // scene.
                AbstractScene.pushSceneWith(s.peekController(), 2, ((BasicAdvertSystem) getPlacement()).limit, 0, SceneArgs.of(levelSet));

                parent.appendChild(s);
                return parent;
            }

            case 1654: {
                AdRequest req = (AdRequest) response;
                // This case leaves the switch with break and is returned after it; 20000 becomes
                // the RotatingAd's rotation interval.
                parent = new RotatingAd(this, kind, id, (AdChain) req.getItem(), req.getEvent(), 20000);
                break;
            }
            default:
                return super.createAdKind(kind, id, response);
        }
        return parent;
    }
}
