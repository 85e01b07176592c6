package app.base.engine.core;

import app.control.SceneController;
import app.dialog.Dialog;
import app.engine.core.AppCore;
import app.engine.core.Scene;
import app.engine.core.SceneParams;
import app.engine.core.SceneRequest;
import app.game.hud.ResourceTree;
import app.render.geom.Bounds;
import app.render.Canvas;
import app.render.frame.Frame;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.SceneArgs;
import app.scene3.PlayScene;
import app.base.engine.state.StateHolder;
import app.scroll.RenderContext;
import com.app.engine.util.draw.DrawMode;

/**
 * A screen on the app core's scene stack: it shows one scene (the transition holder), created
 * from the type and profile it is opened with, and finishes by handing its place to the next
 * screen. The name and slot describe it; a modal screen is persistent on the stack.
 */
public abstract class ScreenBase extends Scene {

    private final AppHost host;
    private final AbstractScene holder;
    private String name;
    private int slot = -1;
    private int slotIndex;
    private boolean finishing;
    private ScreenGroup nextScreen;
    private LayoutNode root;
    private final SceneArgs args;
    private boolean left;

    protected ScreenBase(AppHost host, int kind, int arg, ScreenConfig cfg) {
        this(host, kind, arg, cfg, cfg.getId(), cfg.getFlags(), cfg.getSceneArgs());
    }

    protected ScreenBase(AppHost host, int kind, int arg, ScreenConfig cfg, int sceneType, int sceneProfile, SceneArgs sceneArgs) {
        super(host.getCore().getPlatform(), kind, cfg);
        this.host = host;
        this.args = cfg.getSceneArgs();
        this.holder = sceneType != -1 ? createScene(sceneType, sceneProfile, sceneArgs) : null;
        if (holder != null) onSceneCreated(holder);
    }

    /**
     * A scene of the given type, built by the app's UI factory.
     */
    protected final AbstractScene createScene(int type, int profile, SceneArgs args) {
        return host.getRootElement().createScene(type, profile, args);
    }

    protected void onSceneCreated(AbstractScene scene) {
        scene.setOpened(true);
    }

    protected final void releaseScene(AbstractScene scene) {
        scene.setOpened(false);
        scene.close();
    }

    public final AbstractScene getTransitionHolder() {
        return holder;
    }

    public AbstractScene getScene() {
        return holder;
    }

    public final AppHost getOwner() {
        return host;
    }

    public final BaseElement getRoot() {
        return host.getRootElement();
    }

    public final AppCore getContext() {
        return host.getCore();
    }

    public final Dialog getDialog() {
        return host.getCore();
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSlot(int slot, int index) {
        this.slot = slot;
        this.slotIndex = index;
    }

    public final void setModal(boolean modal) {
        setPersistent(modal);
    }

    public final ScreenGroup getNextScreen() {
        return nextScreen;
    }

    public final boolean isFinishing() {
        return finishing;
    }

    public final boolean isClosing() {
        return finishing;
    }

    /**
     * Finishes this screen with the given one as the next.
     */
    public final void switchTo(ScreenGroup next) {
        nextScreen = next;
        finish(0);
    }

    /**
     * Hands this screen's place on the stack to the next screen; without one, a screen opened over
     * another returns to it (action 4). False when already finishing.
     */
    public boolean finish(int flags) {
        if (finishing) return false;
        finishing = true;
        if (nextScreen != null) getContext().requestScreen(nextScreen);
        else if (getContext().getSceneCount() > 1) getContext().requestScreen(new SceneRequest(4, new SceneParams(-1)));
        return true;
    }

    @Override
    public final void update(int tick) {
        if (!finishing) onUpdate(tick);
        updateCore(false);
    }

    /**
     * The scene runs while the screen is up; a screen ends with its scene: once the scene it
     * opened is closed again, the screen finishes.
     */
    protected void onUpdate(int tick) {
        AbstractScene scene = getScene();
        if (scene == null) return;
        scene.runFrame(tick);
        if (scene.isIdle() && scene.getOpenCount() > 0) finish(0);
    }

    /** The scene joins the bus with its screen, and learns when the screen leaves it. */
    @Override
    public void attach(ResourceTree batch) {
        super.attach(batch);
        if (getScene() != null) getScene().onAttach(batch);
    }

    @Override
    public void detach(ResourceTree batch) {
        super.detach(batch);
        if (getScene() != null) getScene().onPause(batch);
    }

    /** Leaving the screen closes the menus opened over its scene: the next screen takes the input. */
    @Override
    public void leave() {
        super.leave();
        left = true;
        getContext().getSceneLayout().resetStack();
    }

    /** The screen's area lays out the scene it shows: its bounds pass runs over the area. */
    @Override
    public void setViewport(int x, int y, int width, int height) {
        super.setViewport(x, y, width, height);
        if (getScene() != null) getScene().updateBounds(new Bounds(x, y, x + width, y + height));
    }

    /**
     * Entering the screen opens the scene it shows. A screen shown again, once left, is made anew in
     * its place, as it is from the start: what its scene shows may have changed meanwhile (a level
     * won, the next one opened). The play screen keeps its scene, whose level goes on.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        AbstractScene scene = getScene();
        if (left && scene != null && !(scene instanceof PlayScene)) {
            getContext().requestScreen(new SceneRequest(1, new SceneParams(getTargetId(), getTargetSubId(), args)));
        } else if (scene != null && !scene.isShowing()) scene.open(null, -5);
    }

    @Override
    public void draw(RenderContext gc, DrawMode mode, int alpha) {
        drawLayer(gc, null, alpha);
        updateCore(true);
    }

    /**
     * Draws the scene, then the menus opened over it in the order they opened, into a canvas, or
     * into a 3D context as nodes that draw themselves.
     */
    public void drawLayer(RenderContext ctx, Transform xform, int layer) {
        LayoutNode menus = getContext().getSceneLayout();
        for (int i = -1; i < menus.getChildCount2(); i++) {
            LayoutNode scene = i < 0 ? getScene() : menus.getChildAtSlot(i);
            if (scene instanceof AbstractScene && ctx instanceof Canvas) ((AbstractScene) scene).draw((Canvas) ctx, xform, layer);
            else if (scene != null) scene.draw(ctx, xform, layer);
        }
    }

    /**
     * A state change of a scene of this screen. The base screen follows its scene only through
     * onUpdate; subclasses that react to states override this.
     */
    public void onStateEvent(StateHolder ctx, int startState, int endState) {
    }

    /** A screen keeps no frame of its own; its scene draws straight to the canvas. */
    @Override
    public Frame getFrame() {
        return null;
    }

    @Override
    public SceneController getController() {
        AbstractScene scene = getScene();
        return scene != null ? scene.getController() : null;
    }

    /**
     * The scene, or for a screen that shows none a plain node of the UI made on first use, which
     * carries the screen's flags.
     */
    @Override
    public LayoutNode getRootElement() {
        if (getScene() != null) return getScene();
        if (root == null) root = getRoot().obtain(13);
        return root;
    }

    /** Loads the scene's style again in place. */
    @Override
    public void reload() {
        AbstractScene scene = getScene();
        if (scene != null) scene.restart();
    }

    @Override
    public final void destroy() {
        super.destroy();
        onDestroy();
    }

    protected void onDestroy() {
        if (holder != null) releaseScene(holder);
    }
}
