/*
 * Builds a one-based "row.column" label for a level id from the level mapper, and holds marker
 * names by index.
 */
package game.level;

import app.ui.text.TextLabel;
import app.text.label.FixedTextLabel;

public abstract class LevelNames {

	public static TextLabel formatLevelName(int id) {
		GridLayout mapper = WorldSession.getLevelMapper();
		int i = mapper.rowOf(id);
		int j = mapper.columnOf(id);
		// Row 0 and column 2 give "1.3".
		return new FixedTextLabel((i + 1) + "." + (j + 1));
	}

	static final String markerNames[] = { null, null, null, null, null, "FOCUS_MARKER", "NULL", "PATH" };
}
