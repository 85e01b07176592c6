package game.engine.core.persist;

import app.game.hud.ResourceTree;
import app.util.Itemset;
import game.engine.core.app.EngineEvent;
import game.engine.core.node.BaseUnit;

public class Persistence {

    /**
     * Packs the first four characters of a tag into an int, first character highest, as the
     * four-character codes used for keys: "sett" gives 0x73657474.
     */
    public static int decodeTag(String tag) {
        int code = 0;
        for (int i = 0; i < 4 && i < tag.length(); ++i)
            code = (code << 8) | (tag.charAt(i) & 0xFF);
        return code;
    }

    public static void saveList(ResourceTree saver, Itemset units) {
        int n = units.size();
        for (int i = 0; i < n; ++i)
            ((BaseUnit) units.get(i)).saveState(saver);
    }

    public static void drawList(ResourceTree slot, Itemset units, EngineEvent event) {
        int n = units.size();
        for (int i = 0; i < n; ++i)
            ((BaseUnit) units.get(i)).drawContent(slot, event);
    }
}
