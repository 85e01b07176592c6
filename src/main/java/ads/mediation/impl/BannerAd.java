/*
 * Implements a single-slot ad component whose child is built on first attach from the asset set
 * through setAsset.
 */
package ads.mediation.impl;

import ads.mediation.core.AdComponent;
import ads.mediation.core.AdFactoryBase;
import ads.mediation.core.AdItem;
import game.engine.core.app.EngineEvent;
import app.scene.LayoutNode;
import app.base.engine.social.SocialClient;
import app.scene2.ElementParams;
import app.util.IntList;

public class BannerAd extends AdComponent {

    private ElementParams asset;
    private int index;

    public BannerAd(AdFactoryBase factory, int form, int score, AdItem item) {
        super(factory, form, score, item);
        initSlots(1, false);
    }

    @Override
    public void onAttach(EngineEvent event) {
        super.onAttach(event);

        // The child is built only once, and later attaches reuse it. setAsset must be called
        // before the first attach, because the asset is dereferenced here.
        if (getChild(0) == null) {
            Object resource = this.asset.content;
            LayoutNode child;
            // A SocialClient asset resolves its own node for the scene; any other asset becomes a
            // list item built from the factory's elements.
            if (resource instanceof SocialClient)
                child = ((SocialClient) resource).resolve(event.getScene(), this.index);
            else
                child = getElements().createListItemWith(this.index, this.asset);
            setChild(0, child);
            setFlags(2, 128);
        }

    }

    public void setAsset(int type, ElementParams params) {
        index = type;
        asset = params;
        setSize(new IntList(new int[]{508, type}));
    }

}
