/*
 * List scene built around a source item taken from the scene args' payload; the item is null when
 * the payload is of another type. The constructor builds a layout from the shared base, binds it
 * to the list widget and appends one (597, i) pair per label collected from the engine's strings.
 * It then installs that layout as layer 0.
 */
package app.scene3;

import app.util.Itemset;
import app.dialog.SourceItem;
import app.util.IntList;
import app.list.ListLayout;
import app.scene.LayoutNode;
import app.scene2.SceneArgs;
import app.scene2.ListMenu;
import app.scene2.SelectableElement;
import app.text.StringUtil;

public class ListScene3 extends MenuScene
{
	private final Itemset listWidget;
	private final String[] labels;
	private final SourceItem sourceRef;
	private SelectableElement currentElement;

	// Reusable 6-entry (12-value) layout used as the base for the list layer
	private static final IntList layoutData=new IntList(
			new int[]{
				508, 23,508, 24,
				508, 59,508, 60,
				585, 0, 586, 0});


	public ListScene3(GameEngine engine, int type, int index, SceneArgs args, boolean flag)
	{
		super(engine, type, index, args);
		Object payload=args.payload;
		if (payload instanceof SourceItem) {
			sourceRef=(SourceItem) payload;
		} else {
			sourceRef=null;
		}
		listWidget=createListView(sourceRef);
		labels=StringUtil.collectStrings(engine.getStrings(), 1869951024, 0);
		final IntList layout=new IntList(layoutData);
		ListLayout.bind(layout, listWidget);
		// Null labels add no entries; n labels add sub-indices 0 to n-1 after the base pairs.
		if (labels!=null) {
			for (int i=0; i<labels.length; i++) {
				layout.append(597, i+0);
			}
		}
		setLayer(0, layout);
		engine.getApp().getSessionHandler();
		throw null;
	}

	// Create ItemSet for views
	protected Itemset createListView(SourceItem source)
	{
		getWorld().getSessionHandler();
		throw null;
	}

	@Override
	public ListMenu createContent()
	{
		getWorld().getSessionHandler();
		throw null;
	}

	@Override
	public void onClose()
	{
		super.onClose();
		getWorld().getSessionHandler();
		throw null;
	}

	@Override
	protected boolean shouldAttach(LayoutNode node)
	{
		final boolean handled=super.shouldAttach(node);
		// Only nodes that super did not handle are examined here; the rest return super's result
		// unchanged.
		if (!handled) {
			getWorld().getSessionHandler();
			if (node==currentElement || node.getId()==1919251314) {
				throw null;
			}
			if (node.getId()==1886741359) {
				throw null;
			}
		}
		return handled;
	}
}
