/*
 * A board element whose display frame is a panel of type 524 that the owner element creates from
 * this element's params; the panel's content is the scene carried as the params' payload. Reading
 * or replacing that inner scene only works when child 0 is a ScenePanel: otherwise the getter
 * returns null and the setter does nothing.
 */
package app.scene3;

import app.scene.LayoutNode;
import app.scene2.ElementParams;

public class GameBoardView extends GameSceneBase
{
	public GameBoardView(GameEngine engine,int type,int index,ElementParams params) {
		super(engine,type,index,params);
		getSceneController().setFlags(2, 512);
	}
	
	@Override
	public LayoutNode createChild()
	{
		ElementParams params= getParams();
		ScenePanel panel=(ScenePanel) getOwnerElement().createElement(524, 8, params);
		panel.bind(null,params);
		return panel;
	}
	
	@Override
	public void setPrimaryChild(LayoutNode node)
	{
		super.setPrimaryChild(node);
		// This runs after super has made the node child 0, so setInnerScene finds the new panel,
		// empties it and adds the payload scene.
		setInnerScene((LayoutNode) getParams().payload);
	}
	
	public LayoutNode getInnerScene()
	{
		LayoutNode frame=getDisplayFrame();
		if (frame instanceof ScenePanel) {
			return ((ScenePanel)frame).getChild(0);
		}
		return null;
	}
	public void setInnerScene(LayoutNode inner)
	{
		LayoutNode frame=getDisplayFrame();
		if (frame instanceof ScenePanel) {
			((ScenePanel)frame).detachAll();
			frame.addChild(inner);
		}
	}
}
