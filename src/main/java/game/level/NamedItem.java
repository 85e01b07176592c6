/*
 * Holds a changeable name for Named, plus a fixed default name that falls back to the first name
 * when null is given.
 */
package game.level;

import app.naming.Named;

public class NamedItem implements Named {
	private String name;

	private final String defaultName;

	public NamedItem(String name, String defaultName) {
		setName(name);

		if (defaultName != null)
			this.defaultName = defaultName;
		else
			this.defaultName = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
