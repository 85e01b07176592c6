/*
 * Layer and shape name lists that ConfigurableLevel registers in its name table.
 */
package game.level;

public class TileConstants extends LevelNames
{
	static final String[] layerNames = {"GROUND", "BLOCK", "DECOR", "ENTITY_BASIC", null };
	static final String[] shapeNames = {"SHAPE", "RECT", "FLOOR" };
}
