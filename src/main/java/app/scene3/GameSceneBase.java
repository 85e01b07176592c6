/*
 * Base for selectable elements whose child 0 is a display frame. Setting that child looks up a
 * text block of type 112 and a frame list of type 113 inside it, and the selected value index
 * becomes the page both are moved to. Key gestures step the selection back or forward when the
 * element's text length is over 1, and an action-0 apply steps it forward. Construction builds the
 * default layout: an existing frame is bound to the owner engine, while an element with no frame
 * registers itself as a scene.
 */
package app.scene3;

import app.scene2.AbstractScene;
import app.data.Slider;

import app.render.frame.FrameList;
import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene2.ElementParams;
import app.scene2.ItemFilter;
import app.scene2.SelectableElement;
import app.scroll.PaintSource;
import app.sound.Sound;
import app.engine.core.GameContext;
import app.scene.EntityPool;
import app.ui.text.TextLabel;
import app.text.layout.TextRenderer;
import app.touch.gesture.event.GestureEvent;
import app.view.AttachedView;
import app.widget.input.KeyPressEvent;
import app.pool.Recyclable;
import app.engine.core.AppBase;
import app.engine.core.SceneLayout;

public class GameSceneBase extends SelectableElement implements ItemFilter,PaintSource,Slider
{
	private TextBlock overlay;
	private FrameList scroller;
	private int pageIndex;
	private TextLabel text;
	private TextRenderer renderer;

	public GameSceneBase(GameEngine engine,int type,int index,ElementParams params) {
		super(engine,type,index,params);
		setFlags(2,640);
		initChildrenWithSpacing(getDefaultLayer(),false);
		initLayout();
		setPendingAction(0);
		engine.registerElement(this, params);
	}

	/** Builds the element's layout, then sets it up. */
	protected void initLayout() {
		createDefaultLayout();
		onSetup();
	}

	public void createDefaultLayout() {
		LayoutNode frame=getDisplayFrame();
		if (frame!=null) {
			// This clears child 0 and the overlay before binding. An AttachedView then goes back
			// in as child 0 through super.setChildAt, which skips the overlay and frame-list
			// lookup; any other frame is released.
			setPrimaryChild(null);
			((GameEngine)getOwnerElement()).bindElement(this,frame);
			if (frame instanceof AttachedView) {
				attachView((AttachedView)frame);
			} else {
				frame.release();
			}
		}
	}

	@Override
	public boolean needsLayoutPass()
	{
		// A layout pass is forced when the layout index is 2 and flag 4194304 is clear.
		if (!hasFlag(4194304) && layoutIndex==2) {
			return true;
		}
		return super.needsLayoutPass();
	}

	@Override
	public void begin(Recyclable input)
	{
		if (!(input instanceof GestureEvent)) {
			return;
		}
		GestureEvent event=(GestureEvent) input;
		// A gesture with any of bits 0x1af0 set is claimed without stepping. Otherwise the gesture
		// needs flags exactly 1, a running controller and a text length over 1. Only key codes
		// 65538 and 65539 are claimed, stepping by -1 and +1 unless flag 4194304 is set.
		if ((event.flags&0x1af0)==0) {
			TextLabel text=getText();
			// only step through the choices when there is more than one
			if (text==null || text.getLength()<=1 || event.flags!=1 || !getSceneController().isRunning()) {
				return;
			}
			switch(((KeyPressEvent)event).keyCode) {
			case 65538:
				if (!hasFlag(4194304)) {updateSelection(-1);}
				break;
			case 65539:
				if (!hasFlag(4194304)) {updateSelection(1);}
				break;
			default:
				return;
			}
		}
		event.setOwner(this);
	}

	@Override
	public int applyTo(LayoutNode node, int action)
	{
		if (action==0) {
			// Action 0 steps by 1, or by 0 when flag 4194304 is set; every action returns 1.
			updateSelection(hasFlag(4194304)?0:1);
		}
		return 1;
	}

	@Override
	public LayoutNode getDisplayFrame()
	{
		return getChildAt(0);
	}

	public int getCount()
	{
		// With exactly one value and a frame list found, the list's frame count is used instead;
		// otherwise the value count is returned.
		int count=getValueCount();
		if (count==1 && scroller!=null) {
			return scroller.getFrameCount();
		}
		return count;
	}
	public final TextBlock getOverlay()
	{
		return overlay;
	}

	@Override
	public LayoutNode setChildAt(int index, LayoutNode node)
	{
		LayoutNode prev=super.setChildAt(index,node);
		if (index==0) {
			if (node==null) {
				overlay=null;
			} else {
				// Both lookups search the new child, and the frame-list lookup uses the current
				// pageIndex.
				TextBlock block=(TextBlock) EntityPool.findByType(node,112,-2);
				overlay=block;
				// A found overlay immediately gets the current text and renderer and moves to the
				// current page.
				if (block!=null) {attachOverlay(block);scrollPageToCurrent();}
				scroller=(FrameList) EntityPool.findByTypeAt(node, pageIndex, 113, -2);
			}
		}
		return prev;
	}

	/** The element's text: its choices, one line each. */
	@Override
	public void setSource(TextLabel label)
	{
		if (overlay!=null) {
			// The overlay gets the label before it is stored in the text field.
			overlay.setFont(label);
		}
		super.setSource(label);
		text=label;
	}

	/** The selected choice is the page the overlay and scroller show. */
	@Override
	public void setValueIndex(int index)
	{
		super.setValueIndex(index);
		pageIndex=index;
		// Each call ignores a page outside its target's range: the overlay's line count or the
		// list's frame count.
		scrollPageToCurrent();
		scrollOverlayToCurrent();
	}

	@Override
	public boolean matches(int value)
	{
		return true;
	}

	public void setRenderer(TextRenderer renderer)
	{
		this.renderer=renderer;
		if (overlay!=null) {
			overlay.setRenderer(renderer);
		}
	}

	@Override
	protected void onAction(int code)
	{
		// The action code is played as a sound through the owner chain; with no sound player
		// nothing happens.
		Sound sound=getOwner().getOwner().getCore().getSoundPlayer();
		if (sound!=null) {
			sound.play(code);
		}
	}

	public LayoutNode createChild() {
		return ((GameEngine)getOwnerElement()).createChildElement(getWidgetType(), getSubIndex(), getParams());
	}

	protected int getDefaultLayer() {return 1;}
	/** The page the overlay and scroller show: the selected choice. */
	public final int getPageIndex() {return pageIndex;}
	public void setPageIndex(int index) {setValueIndex(index);}
	public final TextLabel getText() {return text;}
	/** The frame the element shows, child 0. */
	public final LayoutNode getStageLayer() {return getDisplayFrame();}
	/** Empties the overlay's text, for a frame whose content changed. */
	public void clearOverlay() {if (overlay!=null) {overlay.setFont(TextLabel.EMPTY);}}
	/** An attached frame stays the element's child 0 rather than a copy. */
	protected void attachView(AttachedView view) {super.setChildAt(0,(LayoutNode) view);}
	/** The overlay shows the element's text with its renderer. */
	protected void attachOverlay(TextBlock block) {block.setFontAndRenderer(text,renderer!=null?renderer:getTextRenderer());}
	/** The game's scene stack, where the element opens scenes and finds their entities. */
	protected final SceneLayout getGame() {return getOwnerElement().getApp().getCore().getSceneLayout();}
	protected final LayoutNode getWorld() {return getGame();}
	protected final AppBase getSceneEnv() {return getOwnerElement().getApp();}
	protected final GameContext getGameContext()
	{
		return (GameContext) getOwnerElement();
	}
	protected final AbstractScene getCurrentScene()
	{
		return getGameContext().getHelper();
	}
	protected void onSetup()
	{
		if (getDisplayFrame()==null) {
			((GameEngine)getOwnerElement()).registerScene(this);
			setLayoutIndex(getLayoutIndex());
		}
	}
	protected boolean attachWorld(AbstractScene scene)
	{
		// Switches only to a non-null scene that is not already active, and returns whether it
		// switched.
		if (scene!=null && !scene.isActiveState()) {
			getGameContext().switchTo(scene);
			return true;
		}
		return false;
	}
	public void setPrimaryChild(LayoutNode node)
	{
		setChildAt(0,node);
	}
	protected void scrollOverlayToCurrent()
	{
		if (scroller!=null) {
			int page=getPageIndex();
			// Example: with 3 frames, page 2 is shown, while page 3 or -1 leaves the list where it
			// was.
			if (page>=0 && page<scroller.getFrameCount()) {
				scroller.setFrame(page);
			}
		}
	}
	protected void scrollPageToCurrent()
	{
		if (overlay!=null) {
			int page=getPageIndex();
			if (page>=0 && page<overlay.getLineCount()) {
				overlay.setFrameIndex(page);
			}
		}
	}
}
