package app.base.engine.ads;

import ads.mediation.core.AdItem;

/**
 * Whatever a factory builds an ad view from: it holds the item to show.
 */
public interface AdHolder {

    AdItem getItem();
}
