/*
 * Abstract asset factory declaring one static create that maps a level set template, level set, id
 * and string table to a text label.
 */
package app.game.screen;

import app.asset.AssetFactoryBase;
import app.game.engine.level.LevelSet;
import game.template.LevelSetTemplate;
import app.strings.StringTable;
import app.ui.text.TextLabel;

public abstract class AssetFactory extends AssetFactoryBase {
    public static TextLabel create(LevelSetTemplate template, LevelSet asset, int id, StringTable strings){
        throw null;
    }
}
