package app.engine.sound;

public class SoundHandles {
	/**
	 * Handles of playing sounds are 0 or more; -1 stands for none.
	 */
	public static boolean isValid(int handle) {
		return handle >= 0;
	}
}
