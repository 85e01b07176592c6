package app.game.screen;

import app.asset.AssetFactoryBase;
import app.asset.LevelSet;
import app.asset.LevelSetTemplate;
import app.strings.StringTable;
import app.text.label.TextLabel;

/**
 * Abstract holder; only the static create is declared here.
 */
public abstract class AssetFactory extends AssetFactoryBase {
    public static TextLabel create(LevelSetTemplate template, LevelSet asset, int id, StringTable strings){
        throw null;
    }
}
