/*
 * Holds a shared Defaults instance, created at class load, replaceable via setInstance.
 */
package app.util.bits;

public class InstanceHolder {

	private static Defaults str;

	static {
		setInstance(new Defaults());
	}

	public static Defaults getInstance() {
		return str;
	}

	public static void setInstance(Defaults o) {
		str = o;
	}

}
