package game.engine.core.node;

import app.game.hud.ResourceTree;
import game.engine.core.app.EngineEvent;
import game.engine.core.util.Measurable;

/**
 * A unit of a placement: identified by its type id, ordered by its sort key, and saved and drawn
 * with its owner's lists.
 */
public abstract class BaseUnit implements Measurable {

    private int flags;

    public abstract int getTypeId();

    public abstract int getSortKey();

    public abstract void saveState(ResourceTree saver);

    public abstract void drawContent(ResourceTree slot, EngineEvent event);

    public final boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
