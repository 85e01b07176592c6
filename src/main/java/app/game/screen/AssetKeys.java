/*
 * Builds asset keys by joining parts with AssetBase.join; currency keys are prefixed with
 * "currency", and indexedKey adds a one-based suffix, so index 0 gives "1".
 */
package app.game.screen;

import app.asset.AssetBase;

public class AssetKeys extends AssetBase {

    public static final String videoKey = currencyKey("video");

    public static String key(String a, String a1){
        return AssetBase.join(a, a1);
    }

    public static String currencyKey(String a){
        return key("currency", a);
    }

    public static String indexedKey(String key, int index){
        return join(key, Integer.toString(index+1));
    }

}
