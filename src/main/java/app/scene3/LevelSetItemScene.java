/*
 * Option scene created from a score state; its static factory returns no purchase scene when the
 * environment has no session handler.
 */
package app.scene3;


import app.scene2.AbstractScene;
import game.level.CompositeNode;
import game.score.widget.ScoreState;

public class LevelSetItemScene extends OptionBase {

	public LevelSetItemScene(GameEngine engine, int controller, int option,
			ScoreState params) {
		super(engine, controller, option, params);
	}
	
	public static PurchaseProductScene createLevelSetItemScene(AbstractScene scene, CompositeNode node) {
		if(scene.getSceneEnv().getSessionHandler()!=null) {
			throw null;
		}
		return null;
	}
}
