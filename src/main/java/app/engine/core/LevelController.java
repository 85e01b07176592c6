package app.engine.core;

/**
 * Controller that moves between the screens of a level.
 */
public interface LevelController {
	boolean isBusy();

	void navigateTo(int screen);

	void runCommand(Command command);
}
