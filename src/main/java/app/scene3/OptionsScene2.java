/*
 * Options scene laid out as a column: a title, a body text block, an optional extra node of type
 * 595, and a scroll list of three setting rows. With flag 8 set the title becomes the header view
 * instead of a column node. Picks are matched by the ids also used for the rows' texture views.
 * One id restarts, another sets RateAppStatus to Never and restarts, and opening the scene marks
 * the rate-app prompt.
 */
package app.scene3;

import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.game.screen.GameScreen;
import app.util.IntList;
import app.scene.LayoutNode;
import app.scene.NodeContainer;
import app.scene.list.ScrollList;
import app.scene2.BaseElement;
import app.scene2.ColumnLayout;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.render.frame.TextBlock;
import app.text.label.TextSpec;
import app.text.layout.TextRenderer;

public class OptionsScene2 extends BaseScene2
{
	public OptionsScene2(GameEngine engine, int type, int index, SceneArgs args) {
		super(engine, type, index, args);
		rebuildLabels();
		setLayer(0, listLayout);
	}
	private static final IntList listLayout=new IntList(
			new int[]{
				508,64,508,61,508,62,
				595,0
		});
	protected void addSettingRows(NodeContainer container, TextRenderer renderer)
	{
		BaseElement host=getSceneHost();
		container.addChild(newChildWithArgs(64, host.createTextureView(1869308281), renderer));
		container.addChild(newChildWithArgs(61, host.createTextureView(1818326117), renderer));
		container.addChild(newChildWithArgs(62, host.createTextureView(1852143201), renderer));
	}
	protected TextRenderer getRowArea() {
		return getBodyRenderer();
	}
	private int gapIndex=0;
	@Override
	public ListMenu createContent()
	{
		BaseElement host=getSceneHost();
		ListMenu menu=findTarget();
		ColumnLayout column=(ColumnLayout) host.createElementOf(505);
		TextRenderer titleRenderer=getTitleRenderer();
		TextRenderer bodyRenderer=getBodyRenderer();
		TextRenderer rowRenderer=getRowArea();
		TextSpec spec;
		spec=host.createTextureView(1918989413);
		// Spacing is half the body line height and is set again after each node is added to the
		// column.
		float spacing=bodyRenderer.getLineHeight()/2.0F;
		if (hasFlag(8)) {
			setHeaderView(spec);
		} else {
			TextBlock title=host.createTextBlock();
			title.setFontAndRenderer(spec, titleRenderer);
			column.addNode(title);
			column.setSpacing(spacing);
		}
		TextBlock body=host.createTextBlock();
		spec=host.createTextureView(1918989428);
		body.setFontAndRenderer(spec, bodyRenderer);
		column.addNode(body);
		column.setSpacing(spacing);
		LayoutNode extra=(LayoutNode) host.createNodeOf(595, 0, null);
		if (extra!=null) {
			column.addNode(extra);column.setSpacing(spacing);
		}
		
		ScrollList list=(ScrollList) host.createElementOf(23);
		// gapIndex is 0 and never reassigned in this class, so the list gets 1.7014117E38F as its
		// gap rather than a scaled listElementGapIdeal value.
		float gap=(0==gapIndex)?1.7014117E38F:getSceneHost().getScaledGap("listElementGapIdeal", gapIndex);
		list.configure(gapIndex, gap, 9);
		list.setOption(3, true);
		// Rows come from the overridable addSettingRows and use getRowArea, which returns the body
		// renderer here.
		addSettingRows(list, rowRenderer);
		column.addChild(list);
		menu.setRootContainer(column);
		return menu;
	}
	
	@Override
	protected void onOpened()
	{
		super.onOpened();
		GameScreen game=(GameScreen)getWorld().getCore();game.markRateAppPrompt();
	}
	
	@Override
	protected boolean shouldAttach(LayoutNode node)
	{
		boolean handled=super.shouldAttach(node);
		if (!handled) {
			AppBase world=getWorld();
			AppCore core=world.getCore();
			switch(node.getId()) {
			case 1818326117:
				restart();break;
			case 1852143201:
				core.getAnalytics().getBag().set("RateAppStatus", "Never");
				restart();break;
			case 1869308281:
				if (world.getRatePrompt()!=null) {
					throw null;
				}
				break;
			default:
				// Unknown ids return false. Every matched case marks the pick handled, including
				// the prompt case when no rate prompt exists.
				return handled;
			}
			handled=true;
		}
		return handled;
	}

}
