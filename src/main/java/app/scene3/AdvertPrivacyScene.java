/*
 * Builds an advertising consent screen with a title, two text panels, a body text that can list ad
 * partner names, and two choice boxes. When a box is picked, the choice is stored in the analytics
 * store and the scene restarts. buildRoot picks its panel fonts by the title style: with flag 4096
 * it uses host renderer 4, and without it creates scaled fonts from the body and title families.
 * That same flag decides whether the boxes go straight into the root or into a scroll container.
 * createBBox gives each box its string id as index, and shouldAttach maps that index back to
 * personalized or non-personalized.
 */
package app.scene3;

import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene.NodeContainer;
import app.scene.scroll.ScrollContainer;
import app.scene2.LayoutBox;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.strings.StringTable;
import app.text.StringUtil;
import app.text.label.LocalizedText;
import app.ui.text.TextLabel;
import app.text.layout.FontRegistry;
import app.text.layout.TextRenderer;
import app.util.IntList;

public class AdvertPrivacyScene extends StandardScene {

	/**
	 * Pairs handed to setLayer(0, ...) in the constructor; the second values 80 and 81 are the
	 * element types that createBBox is called with.
	 */
	private static final IntList BBOX_LAYOUT = new IntList(
			new int[] {
				508,80,
				508,81
			});
	
	private boolean privacyChosen;
	/**
	 * While this keeps its initial value, getBBoxLayer chooses the renderer by screen mode; any
	 * other value is used directly as a host renderer index.
	 */
	private int bboxVersion = 589505315;
	
	/**
	 * Renderer for the choice boxes: the body renderer in full screen, host renderer 8 otherwise,
	 * unless bboxVersion has been changed.
	 */
	protected TextRenderer getBBoxLayer() {
		if(this.bboxVersion == 589505315) {
			if(isFullScreen()) {
				return getBodyRenderer();
			} else {
				return getSceneHost().getRenderer(8);
			}
		} else {
			return getSceneHost().getRenderer(bboxVersion);
		}
	}
	
	public AdvertPrivacyScene(GameEngine engine, int controller, int option,
			SceneArgs args) {
		super(engine, controller, option, args);
		// Only option 0 sets flag 4 in group 3.
		if(option == 0) {
			setFlags(3, 4);
		}
		setOverlayName("sceneOverlayBBoxLarge");
		setLayer(0, BBOX_LAYOUT);
	}
	
	/**
	 * Adds the personalized box first and the non-personalized box second, the same order the
	 * panel path in buildRoot uses; flags has no effect here.
	 */
	protected void addBBoxes(NodeContainer layout, TextRenderer style, int flags) {
		layout.addChild(createBBox(80, 1633972345, style));
		layout.addChild(createBBox(81, 1633972334, style));
	}

	/** A consent box of the type: it shows the text of its choice, and the choice is its id. */
	protected SelectableElement createBBox(int type, int choice, TextRenderer style) {
		SelectableElement box = newChildWithArgs(type, getSceneHost().createTextureView(choice), style);
		// The index equals the string id, so shouldAttach can tell the two boxes apart by getIndex
		// alone.
		box.setIndex(choice);
		return box;
	}
	
	@Override
	protected SelectableElement createSelectableElement(int index,
			TextLabel label) {
		SelectableElement element = super.createSelectableElement(index, label);
		
		// Once privacyChosen is set, every element made through this method is created
		// deactivated.
		if(privacyChosen) {
			element.deactivate();
		}
		
		return element;
	}
	
	@Override
	protected LayoutNode buildRoot() {
		ListMenu menu = findTarget();
		LayoutBox root = (LayoutBox)getSceneHost().getLayoutBox(505);
		FontRegistry fonts = getSceneHost().getFontRegistry();
		TextRenderer rendererBig = getTitleRenderer();
		TextRenderer rendererSmall = getBodyRenderer();
		
		// Panel text sizes are fractions of host base size 1; for a base of 1000 they come out as
		// 40, 50 and 30.
		float defaultSize = getSceneHost().getBaseSize(1);
		float textSize1 = defaultSize * .04f;
		float textSize2 = defaultSize * .05f;
		float textSize3 = defaultSize * .03f;
		// The title style's flag 4096 selects the panel layout for the rest of buildRoot: shared
		// renderers here, and boxes added straight to the root below.
		boolean panelVersion = rendererBig.getStyle().hasFlag(4096);
		TextRenderer panelText1;
		TextRenderer panelText2;
		TextRenderer panelText3;
		
		if (panelVersion) {
			panelText1 = getSceneHost().getRenderer(4);
			panelText2 = getSceneHost().getRenderer(4);
			panelText3 = getSceneHost().getRenderer(4);
		} else {
			panelText1 = getSceneHost().createFont(fonts.findFont(rendererSmall.getStyle().getFamilyName()), -4, textSize1);
			panelText2 = getSceneHost().createFont(fonts.findFont(rendererBig.getStyle().getFamilyName()), -4, textSize2);
			panelText3 = getSceneHost().createFont(fonts.findFont(rendererSmall.getStyle().getFamilyName()), -4, textSize3);
		}
		
		// Each panel renderer is laid out before any text block uses it.
		panelText1.layout();
		panelText2.layout();
		panelText3.layout();

		LocalizedText view4 = getSceneHost().createTextureView(1633972340);
		// Half the body line height, for example 12 for a 24 line height, is the gap after the
		// title block and after the body text.
		float heightOld = rendererSmall.getLineHeight() / 2.0F;

		// With flag 8 in group 3 the title moves into the header and the menu switches to mode 3;
		// otherwise it becomes the first text block in the root.
		boolean blockPrivacy = hasFlag(3, 8);
		if(blockPrivacy) {
			setHeaderView(view4);
			menu.setMode(3);
		} else {
			TextBlock block1 = getSceneHost().createTextBlock();
			block1.setFontAndRenderer(view4, rendererBig);
			root.setText(block1);
			root.setSpacing(heightOld);
		}
		
		TextBlock block2 = getSceneHost().createTextBlock();
		block2.setFontAndRenderer(getSceneHost().createTextureView(1633972324), panelText1);
		root.setText(block2);
		
		TextBlock block3 = getSceneHost().createTextBlock();
		block3.setFontAndRenderer(getSceneHost().createTextureView(1633972337), panelText2);
		root.setText(block3);

		//full text
		final StringTable text = getStrings();
		String nameList = text.getString(1633972333);
		// Without partner names, the body is just the base string.
		String[] allCountries = getSceneEnv().getAdProvider().getPartnerNames();
		if(allCountries != null) {
			// The partner names are joined with ", " and put into a format string that is appended
			// after the base text; for {"A", "B"} the inserted part is "A, B".
			nameList = StringUtil.joinWithGap(nameList, StringUtil.formatOne(text.getString(1633972336), StringUtil.joinWith(allCountries, "" + ',' + " ")));
		}
		TextBlock block4 = getSceneHost().createTextBlock();
		block4.setFontAndRenderer(getSceneHost().createTextView(nameList), panelText3);
		root.setText(block4);
		root.setSpacing(heightOld);
		
		TextRenderer layerRenderer = getBBoxLayer();
		
		if(panelVersion) {
			root.setText(this.createBBox(80, 1633972345, layerRenderer));
			root.setText(this.createBBox(81, 1633972334, layerRenderer));
		} else {
			// Outside the panel layout the boxes sit in a scroll container from host layout box
			// 23, which is then added to the root.
			ScrollContainer layout = (ScrollContainer)getSceneHost().getLayoutBox(23);
			layout.configure(0, 1.7014117E38F, 9);
			layout.setFlags(2, true);
			
			this.addBBoxes(layout, layerRenderer, 0);
			
			root.addChild(layout);
		}
		
		addBackButton(menu);
		
		// The same layout box serves as both the menu root and its container.
		menu.setRoot(root);
		menu.setContainer(root);
		return menu;
	}
	
	@Override
	protected void onOpenStart() {
		super.onOpenStart();
	}
	
	@Override
	protected boolean shouldAttach(LayoutNode element) {
		// The base class gets the first chance; only indices of the two boxes are handled here,
		// and any other index returns false to the caller.
		boolean handled = super.shouldAttach(element);
		
		if(!handled) {
			int id = element.getIndex();
			boolean personalized;
			switch(id) {
			case 1633972345:
				personalized = true;
				break;
			case 1633972334:
				personalized = false;
				break;
			default:
				return handled;
			}
			// The stored value is one of two fixed strings, and the restart follows the store so
			// that it happens with the new status already set.
			getGame().getAnalytics().getStore().set("AdvertPrivacyStatus", (personalized) ? "PrivacyStatusPersonalized" : "PrivacyStatusNonPersonalized");
			restart();
			handled = true;
		}
		
		return handled;
	}
}
