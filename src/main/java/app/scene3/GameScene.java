/*
 * Main in-game scene that ties the menu layer and a child score panel to the level session's
 * active mission. On attach it starts mission scene 0 if none is usable and follows that mission
 * as an event listener. Opening begins the mission and opens the panel over the menu root, while
 * suspend and resume pause and resume it. Closing resumes the mission, resets it or leaves it as
 * it is, depending on its flags, then removes the listener and stores the 3D depth if one was set.
 * The social overlay toggles the menu button, the panel's focus and, under stereo 3D, the flags
 * saved when the scene opened.
 */
package app.scene3;

import app.scene2.AbstractScene;

import app.dialog.Dialog;
import app.engine.core.AppBase;
import app.engine.core.Command;
import app.engine.core.CommandData;
import app.event.EventSource;
import app.event.GameEventListener;
import app.game.screen.GameScreen;
import app.game.screen.GameState;
import app.game.hud.ResourceTree;
import app.draw.path.SceneOverlayEditor;
import app.util.IntList;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.control.SceneController;
import app.ui.text.TextLabel;
import game.level.GameSession;
import game.level.MissionBase;

public class GameScene extends BaseScene2 implements GameEventListener {
	protected static final int LAYER_FLAGS_A=AbstractScene.nextSceneId();
	protected static final int LAYER_FLAGS_B=AbstractScene.nextSceneId();
	private SceneOverlayEditor socialClient;
	private boolean wasHidden;
	private int savedFlags;
	private Command settingsCommand=new Command(1,new CommandData(539));
	private Command backCommand=new Command(1,new CommandData(540));
	/**
	 * -1 means no depth was recorded; doClose writes DEPTH_3D only for other values.
	 */
	private int depth3D=-1;
	/**
	 * Values come in (widget type, sub-index) pairs for setLayer; the last pair matches the child
	 * scene of type 589, sub-index 0 added in the constructor.
	 */
	private static final IntList layoutPoints=new IntList(
			new int[]{508, 11,
					  508, 65,
					  589, 0});
	private final GameSession session;
	private game.score.widget.GameScreen mainPanel;
	public GameScene(GameEngine engine, int type, int index, SceneArgs args) {
		super(engine, type, index, args);
		setFlags(3, 7360);
		setFlags(3, 1064960);
		resetDividers();resetOpener();
		setLayer(0, layoutPoints);
		resetBackground();
		addDivider(2);
		addDivider(3);
		GameState state=(GameState) getGame().getAnalytics();
		this.session=state.getLevel();
		// The panel is created here, so getMainPanel is non-null before onStart binds it to the
		// root menu.
		mainPanel=(game.score.widget.GameScreen) addChildScene(589, 0, new SceneArgs());
		setLabel("SceneGame");
	}

	private void bindPanel(game.score.widget.GameScreen panel, ListMenu rootMenu, ListMenu menuView)
	{
		mainPanel=panel;
		panel.bindScene(rootMenu, menuView);
	}

	protected void configureButtons(ListMenu menu)
	{
		attachMenu(menu, 11, 1885435251);
		getWorld().isStereo3DActive();
	}
	protected void disableSocialView()
	{
		setSocialClientActive(false);
		getContext().getActiveLayout().refreshLayout();
		socialClient.resetState();
		getMainPanel().onFocusChanged(false);
		// Restores flag 2097152 to the state captured in onOpened, undoing what enableSocialView
		// set.
		setFlagState(3, 2097152, wasHidden);
		setSettingsVisible(false);
	}

	protected ListMenu getRootView()
	{
		return findTarget();
	}

	public void onPrepare()
	{
	}

	@Override
	public void onAttach(ResourceTree event)
	{
		// Unless flag 32768 is set, the host's overlay is cleared on every attach.
		if (!hasFlag(3, 32768)) {
			getSceneHost().clearOverlay();
		}
		MissionBase dialog=session.getActiveScene();
		// A mission with flag 16 set is closed and treated like a missing one, so both cases start
		// scene 0 and register this scene. A mission that is kept gets no listener added here.
		if (dialog!=null && dialog.hasFlagsMasked(3, 16)) {
			session.closeActiveScene();
			dialog=null;
		}
		if (dialog==null) {
			session.startScene(0);
			session.getActiveScene().addEventListener(this);
		}
		super.onAttach(event);
	}

	/** Drops the scene on show and starts scene 0 afresh, which this scene then follows. */
	public void updateState()
	{
		session.closeActiveScene();
		session.startScene(0);
		session.getActiveScene().addEventListener(this);
	}

	public final GameSession getStageHolder()
	{
		return session;
	}

	protected final game.score.widget.GameScreen getMainPanel()
	{
		return mainPanel;
	}
	protected final MissionBase getStageView()
	{
		return session.getActiveScene();
	}
	@Override
	public void onPause(ResourceTree event)
	{
		super.onPause(event);
	}
	
	protected void enableSocialView()
	{
		setSocialClientActive(true);
		socialClient.open(findTarget().getRoot(), 1);
		getMainPanel().onFocusChanged(true);
		setFlags(3,2097152);
		setSettingsVisible(true);
	}

	@Override
	public void onMessage(AbstractScene scene)
	{
		super.onMessage(scene);
		// Only messages from widget types other than 516 and 528 act on the helper. A message from
		// this scene resets a helper that is not idle. A message from another scene switches to
		// the helper when this scene is not idle and the helper is not active.
		AbstractScene companion=getContext().getHelper();
		if (companion!=null) {
			int widgetType=scene.getWidgetType();
			if (widgetType!=516 && widgetType!=528) {
				if (scene==this) {
					if (!companion.isIdle()) {
						companion.resetState();
					}
				} else if (!isIdle() && !companion.isActiveState()) {
					getContext().switchTo(companion);
				}
			}
		}
	}

	protected void updatePanelOrder(game.score.widget.GameScreen panel, LayoutNode node, boolean raise)
	{
		SceneController controller;
		if (raise) {
			if (node!=null) {
				updateControllerOrder(node.getController(), raise);
			}
			controller=panel.getController();
		} else {
			updateControllerOrder(panel.getController(), raise);
			if (node==null) {
				return;
			}
			controller=node.getController();
		}
		updateControllerOrder(controller, raise);
	}

	protected void updateControllerOrder(SceneController controller, boolean raise)
	{
		SceneController parent=controller.getParentController();
		// Raising changes the parent's layer mode to 1 only when it is 0, then sets flag 33554432
		// and brings the controller forward. Lowering sends it back, clears that flag and resets
		// the parent to mode 0.
		if (raise) {
			if (parent.getLayerMode()==0) {
				parent.setLayerMode(1);
			}
			controller.addFlags(33554432);
			controller.bringToFront();
		} else {
			controller.sendToBack();
			controller.removeFlags(33554432);
			parent.setLayerMode(0);
		}
	}

	protected void onSocialToggled(boolean active)
	{
	}

	public void toggleSocialView()
	{
		AbstractScene client=socialClient;
		if (client!=null) {
			// A null client is ignored. isShowing enables the view, isHiding disables it, and any
			// other state leaves it unchanged.
			if (client.isShowing()) {
				enableSocialView();
			} else if (socialClient.isHiding()) {
				disableSocialView();
			}
		}
	}

	protected void setSocialClientActive(boolean active)
	{
		SelectableElement button=getMenuButton();
		if (button!=null) {
			boolean stereo=getWorld().isStereo3DActive();
			// A button with flag 1024 is shown when active and left alone when inactive. Any other
			// button is hidden when inactive and left alone when active, and stereo 3D leaves it
			// untouched.
			boolean hidden;
			// in stereo 3D the button is removed instead of toggled
			if (button.hasFlag(1024)) {
				if (stereo) {
					button.removeFromParent();
					return;
				}
				if (!active) {
					return;
				}
				hidden=false;
			} else {
				if (stereo || active) {
					return;
				}
				hidden=true;
			}
			button.setHidden(hidden);
		}
	}

	protected void setSettingsVisible(boolean visible)
	{
		AppBase world=getWorld();
		if (world.isStereo3DActive()) {
			boolean fallback=false;
			boolean active;
			// Flags are cleared only when hiding with no saved bits. Otherwise the bits saved in
			// onOpened (mask 0x1800000) are set on both the scene and the active dialog. Example:
			// visible=false with savedFlags=0 gives active=false.
			if (!visible && savedFlags==0) {
				active=false;
			} else {
				active=true;
			}
			setFlagState(3, savedFlags, active);
			Dialog dialog=getContext().getActiveDialog();
			dialog.setFlagState(3, savedFlags, active);
			// When hiding, dimming follows the dialog's 33554432 flag; when showing, the display
			// is always undimmed.
			boolean dimmed=!visible ? dialog.hasFlagsMasked(3, 33554432) : fallback;
			world.getDisplay().setDimmed(dimmed);
		}
	}

	@Override
	protected SelectableElement createSelectableElement(int id, TextLabel label)
	{
		SelectableElement button=super.createSelectableElement(id, label);
		SceneController controller=button.getControl();
		// Bits 0x1bf0 are ORed into each button's existing input mask instead of replacing it.
		controller.setInputMask(controller.getInputMask() | 0x1bf0);
		return button;
	}

	@Override
	public ListMenu createContent()
	{
		BaseElement host=getSceneHost();
		ListMenu menu=getRootView();
		menu.setRootContainer(host.createPanel(2));
		addOverlayFlags(menu, "SETTINGS_SOCIALCLIENT_BUTTON_FLAGS");
		menu.clearFlag(4194304);
		return menu;
	}

	@Override
	public void doClose()
	{
		if (getStageView()!=null) {
			SceneOverlayEditor client=socialClient;
			// An expanded social overlay is toggled off before super.doClose, but only while a
			// mission is active.
			if (client!=null && client.isExpanded()) {
				toggleSocialView();
			}
		}
		super.doClose();
		MissionBase mission=getStageView();
		if (mission!=null) {
			// Flag 2 leaves the mission untouched. Otherwise flag 4 resets the level, and with
			// neither flag 4 nor flag 1 the mission resumes. The listener is removed whenever a
			// mission exists.
			if (!mission.hasFlagsMasked(3, 2)) {
				if (mission.hasFlagsMasked(3, 4)) {
					((GameScreen) getGame()).resetLevel();
				} else if (!mission.hasFlagsMasked(3, 1)) {
					mission.resume();
				}
			}
			mission.removeEventListener(this);
		}
		if (depth3D!=-1) {
			getGame().getAnalytics().getStore().setInt("DEPTH_3D", depth3D);
		}
	}

	@Override
	public void onOpened()
	{
		MissionBase mission=getStageView();
		// getStageView must return a mission here. A mission in a non-zero state is paused before
		// super.onOpened and then begun.
		if (mission.getState()!=0) {
			mission.pause();
		}
		super.onOpened();
		mission.begin();
		mission.addEventListener(this);
		game.score.widget.GameScreen panel=getMainPanel();
		ListMenu menu=findTarget();
		setSocialClientActive(false);
		panel.open(menu.getRoot(), 0);
		focusMenu(menu);
		panel.refreshPanel();
		// These are captured after the panel opens, so disableSocialView and setSettingsVisible
		// can restore them later.
		wasHidden=hasFlag(3, 2097152);
		savedFlags=getFlags(3) & 0x1800000;
		getGame().getAnalytics().getStore();
		AppBase world=getWorld();
		if (world.getOptions().isEnabled() && world.getSessionHandler()!=null) {
			throw null;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		getStageView().resume();
	}

	@Override
	public void onSuspend()
	{
		super.onSuspend();
		getStageView().pause();
	}

	@Override
	public void onStateChanged(Object source, int state)
	{
		// While flag 67108864 is set, any mission state change sets flag 2097152; the source and
		// the new state are not read.
		if (hasFlag(3, 67108864)) {
			if (!hasFlag(3,2097152)) {
				setFlags(3,2097152);
			}
		}
	}
	
	@Override
	public final void onStart()
	{
		super.onStart();
		onPrepare();
		ListMenu root=findTarget();
		// onPrepare, which is empty here and can be overridden, runs before the panel is bound to
		// the root menu and before the buttons are attached.
		bindPanel(mainPanel, root, findTarget());
		configureButtons(root);
	}
	@Override
	public boolean onTouch(EventSource source, int arg, int action)
	{
		MissionBase mission=getStageView();
		// While the scene is not idle, touches from the active mission are consumed. The exception
		// is action 5 when the panel is an overlay, or when the panel is fullscreen, level counter
		// 0 is positive and the panel handles key 0. Mission touches are declined when the scene
		// is idle, and other sources go to super.
		if (source==mission) {
			if (!isIdle()) {
				if (action==5) {
					
					final game.score.widget.GameScreen panel=getMainPanel();
					if (panel.isOverlay() || (panel.isFullscreen() && mission.getLevelCounter(0)>0 && panel.handleKey(0)))
						return false;
				}
				return true;
			}
			return false;
		}
		return super.onTouch(source, arg, action);
	}

	@Override
	protected boolean onBack()
	{
		// Back is always reported as handled and only queues command 536.
		Command command=new Command(1, new CommandData(536));
		getContext().pushCommand(command);
		return true;
	}
}
