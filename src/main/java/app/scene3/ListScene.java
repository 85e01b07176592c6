/*
 * Abstract list scene that asks subclasses, through addListElement, for entries and stacks them in
 * a vertical layout box, with a back button added. In repeat mode each call gets its own child
 * layout and a gap follows it; otherwise all entries go into one child layout in a single pass.
 */
package app.scene3;

import app.engine.core.AppBase;
import app.scene.LayoutNode;
import app.scene.NodeContainer;
import app.scene2.BaseElement;
import app.scene2.Container;
import app.scene2.LayoutBox;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.text.layout.TextRenderer;

public abstract class ListScene extends StandardScene {

	private boolean repeatElements;
	private float elementGap;
	
	public ListScene(GameEngine engine, int controller, int option,
			SceneArgs args) {
		super(engine, controller, option, args);
		repeatElements = true;
		rebuildLabels();
		// The default gap is the line height of engine renderer 4.
		setElementGap(engine.getRenderer(4).getLineHeight());
	}

	protected abstract boolean addListElement(int flags, NodeContainer layout, TextRenderer style);
	
	@Override
	protected LayoutNode buildRoot() {
		ListMenu root = this.buildListMenu(getSceneEnv());
		addBackButton(root);
		return root;
	}
	
	protected void addAllListElements(NodeContainer layout, TextRenderer style) {
		// Passes 0, 1, 2 and so on, and stops at the first false return.
		for(int i=0; addListElement(i, layout, style); i++);
	}
	
	protected void addListElements(LayoutBox layout) {
		BaseElement host = getSceneHost();
		int flags = 0;
		
		// In repeat mode, returns of true, true and false add three child layouts with a gap after
		// only the first two; the layout for the false call is still added.
		while(true) {
			Container node = host.createLayoutSpec(0, 0, 0, 0);
			boolean bool;
			if(this.repeatElements) {
				bool = addListElement(flags, node, node.getRenderer());
			} else {
				addAllListElements(node, node.getRenderer());
				bool = false;
			}
			
			layout.setText(node);
			
			if(!bool) {
				break;
			}
			
			float gap = elementGap;

			// A zero gap adds no spacing at all.
			if(gap != 0) {
				layout.setSpacing(elementGap);
			}
			
			flags++;
		}
	}
	
	protected ListMenu buildListMenu(AppBase delegate) {
		ListMenu menu = findTarget();
		LayoutBox root = (LayoutBox)getSceneHost().createLayoutBox(505, 0);
		addListElements(root);
		menu.setRoot(root);
		return menu;
	}
	
	public void setElementGap(float f) {
		this.elementGap = f;
	}
	
}
