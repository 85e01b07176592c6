package app.scene3;

import app.game.engine.action.Action;
import app.render.frame.FrameGroup;
import app.scene.LayoutNode;

/**
 * A grid of cells on the game engine: child 0 is the group of cells, each built by createCell
 * from its frame group and the action it runs. scaleWidth gives the width a cell takes for the
 * width of its content.
 */
public abstract class GridScene extends LayoutNode {

	public GridScene(GameEngine engine, int type, int index) {
		super(engine, type, index);
	}

	protected abstract LayoutNode createCell(FrameGroup grp, Action action);

	protected float scaleWidth(float value) {
		return value;
	}
}
