/*
 * Lists each locale name from the environment's locale bag as a selectable entry and stores the
 * picked one as LOCALE in the analytics store. buildRoot lays the entries out in a list whose
 * direction is read from config in the constructor, marks the entry for the current locale, and
 * adds a back button. The index of each entry is the numeric id of its language code, and
 * shouldAttach turns that id back into a code.
 */
package app.scene3;

import app.locale.LanguageCodes;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.Container;
import app.scene2.LayoutSpec;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.text.layout.TextRenderer;
import app.util.IntList;

public class LanguageScene extends StandardScene {
	
	private static final IntList LANGUAGE_LAYOUT = new IntList(new int[] {
		508,86
	});
	
	private int listDirection, selectedLanguage;
	
	public LanguageScene(GameEngine engine, int controller, int option, SceneArgs args) {
		super(engine, controller, option, args);
		// rebuildLabels runs while listDirection is still 1; the config value listDirectionDefault
		// only replaces it afterwards.
		listDirection = 1;
		selectedLanguage = -1;
		setName("SceneAppLanguage");
		rebuildLabels();
		listDirection = engine.getConfig().getInt("listDirectionDefault");
		setLayer(0, LANGUAGE_LAYOUT);
	}

	@Override
	protected LayoutNode buildRoot() {
		BaseElement style = getSceneHost();
		
		ListMenu menu = findTarget();
		final int direction = listDirection;
		
		// <----- layout start
		Container root = style.createListLayout(0, new LayoutSpec(0, direction, style.getScaledGap("listElementGapIdeal", direction)));
		menu.setRoot(root);
		
		TextRenderer textStyle;
		
		String[] languages = getSceneEnv().getLocaleBag().getNames();
		final int selectedLanguage = this.selectedLanguage;
		// -1 means the entries use the list root's renderer; any other value is used as a host
		// renderer index.
		if(selectedLanguage != -1) {
			textStyle = style.getRenderer(selectedLanguage);
		} else {
			textStyle = root.getRenderer();
		}
		
		// add title
		menu.setHeaderView(style.createTextureView(1818324583));

		for (int i = 0; i < languages.length; i++) {
			int id = LanguageCodes.toId(languages[i]);
			
			SelectableElement child = newChildWithArgs(86, style.createTextureView(id), textStyle);
			// The id becomes the index so shouldAttach can recover the language code from it.
			child.setIndex(id);
			// Only the entry whose name equals the current locale gets the flag set.
			child.setFlag(languages[i].equals(getSceneEnv().getLocaleBag().getLocale()));
			root.addChild(child);
		}

		
		//attach languages <----- layout ends

		addBackButton(menu);
		
		return menu;
	}
	
	@Override
	protected boolean shouldAttach(LayoutNode element) {
		boolean handled = super.shouldAttach(element);
		
		if(!handled) {
			// Any element the base class leaves unhandled is taken as a language entry, and its
			// index is converted back into a code.
			getGame().getAnalytics().getStore().set("LOCALE", LanguageCodes.toCode(element.getIndex()));
			handled = true;
		}
		
		return handled;
	}
}
