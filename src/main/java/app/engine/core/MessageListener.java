/*
 * Declares a one-method callback that is handed an AbstractScene.
 */
package app.engine.core;

import app.scene2.AbstractScene;

public interface MessageListener {
	void onMessage(AbstractScene scene);
}
