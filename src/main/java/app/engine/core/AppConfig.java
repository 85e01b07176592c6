/*
 * Builds the launch settings from command-line arguments. The bag's defaults are restored first.
 * Then parseArg splits each argument into a key and an optional value, and applyArg stores it. Any
 * argument that applyArg rejects makes the constructor throw IllegalArgumentException.
 */
package app.engine.core;

import property.bag.PropertyBag;

import java.util.Hashtable;

public class AppConfig extends PropertyBag {

	public AppConfig() {
		this(new String[]{});
	}

	public AppConfig(String[] argv) {
		super(argv.length);
		// Runs before the argument loop, so any value an argument sets is written after the
		// restored ones.
		createSnapshot();
		restore();

		int argc = argv.length;
		for (int i = 0; i < argc; i++) {
			String arg = argv[i];
			if (!applyArg(i, argc, parseArg(arg))) {
				throw new IllegalArgumentException("Invalid argument: " + arg);
			}
		}
	}

	protected boolean applyArg(int i, int argc, String[] values) {
		String key = values[0];
		// A bare flag is accepted only as "?" or "v", stored as the string "true"; any other bare
		// word is rejected.
		if (values.length == 1) {
			if (key.equals("?") || key.equals("v")) {
				set((key.equals("?") ? "?" : "v"), "true");
			} else {
				return false;
			}
		} else if (key.equals("propertyInt")) {
			String arg = values[1];
			int len = arg.length();
			int splitPos = arg.indexOf('=');
			// Both the name and the value must be non-empty: "MODE=" gives splitPos 4 with len 5
			// and is rejected, and so is "=2".
			if ((splitPos == -1) || (splitPos == 0) || (splitPos >= len - 1)) {
				return false;
			}
			String name = arg.substring(0, splitPos);
			String value = arg.substring(splitPos + 1);
			Integer arg2 = null;
			try {
				arg2 = new Integer(Integer.parseInt(value));
			} catch (NumberFormatException nfe) {
			}
			if (arg2 == null) {
				return false;
			}
			set(name, arg2);
		} else {
			return false;
		}

		return true;
	}

	protected static String[] parseArg(String s) {
		// One leading dash is removed here and a second one below, so "-v" and "--v" both give
		// "v". For example, "-propertyInt:MODE=2" gives the key "propertyInt" and the value
		// "MODE=2".
		if (s.charAt(0) == '-') {
			s = s.substring(1, s.length());
		}
		int pos = s.indexOf(':');
		// A single letter followed by ":/" is taken as a drive path, so "c:/data" is returned
		// whole as one bare value rather than split at the colon.
		if ((pos == 1) && (Character.isLowerCase(s.charAt(0)) || Character.isUpperCase(s.charAt(0)))
				&& (s.length() >= 3) && (s.charAt(2) == '/')) {
			// detect Windows path ("c:/...")
			pos = -1;
		}
		if (pos == -1) {
			if (s.charAt(0) == '-') {
				return new String[]{s.substring(1, s.length())};
			}
			return new String[]{s};
		}
		String key = s.substring(0, pos);
		String value = s.substring(s.indexOf(':') + 1, s.length());
		return new String[]{key, value};
	}

	@Override
	protected void onSnapshot(Hashtable snapshot) {
		// The base entries are put first and these two keys are added to them.
		super.onSnapshot(snapshot);
		snapshot.put("?", "false"); // show help
		snapshot.put("v", "false"); // show version information
	}

	/** The launch mode, set by the argument "-propertyInt:MODE=n"; 0, the primary mode, by default. */
	public int getMode() {
		return getInt("MODE", 0);
	}
}
