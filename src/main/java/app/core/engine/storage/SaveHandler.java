package app.core.engine.storage;

import game.data.LevelData;

/**
 * Level data of a session that is saved.
 */
public interface SaveHandler extends LevelData {
}
