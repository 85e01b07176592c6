package app.engine.core;

import app.scene2.AbstractScene;

/**
 * Controller of the scene stack of a game.
 */
public interface Game {
	boolean isBusy();

	Game getSceneStack();

	int getStackSize();

	void openScene(AbstractScene scene);

	void pushSceneById(int id);

	void post(int event);

	void send(Message message);
}
