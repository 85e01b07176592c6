package app.control;

import app.engine.core.SceneRequest;
import app.pool.Recyclable;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scene2.control.TileShape;
import app.scroll.RenderView;
import app.touch.gesture.event.GestureEvent;

/**
 * The input side of a node: a node of kind 10 that its owner node attaches to itself. Controllers
 * form their own tree (each is the child of the nearest controller above its node), and the one
 * given to the InputManager hands each event down that tree: to a registered modal controller,
 * else to the focused child for keys and buttons, or the best matching child for pointers
 * (highest priority, then the one raised last when the layer mode is not 0), else to its own
 * node. Word 3 of the flags holds a pending scene request.
 */
public class SceneController extends LayoutNode {
	private static int raiseCounter;

	private LayoutNode node;
	private SceneController modal;
	private boolean open;
	private boolean focused;
	private boolean focusable = true;
	private boolean disabled;
	private int pendingState;
	private int inputMask = -1;
	private int priority;
	private int layerMode;
	private int raiseOrder;
	private int mode;
	private int action;
	private int depth;
	private int rangeMin;
	private int rangeMax;
	private int focusFlags;
	private int paddingSides;
	private int padding;
	private int target = -1;
	private SceneRequest payload;
	private RenderView shapeView;
	private TileShape shape;

	public SceneController(SceneBase owner, int type) {
		super(owner, 10, type);
		initChildren(0, 4, 4);
	}

	protected SceneController(SceneController other) {
		super(other);
		// The copy is bound to its own node by the node's copy, and starts closed.
		focusable = other.focusable;
		disabled = other.disabled;
		inputMask = other.inputMask;
		priority = other.priority;
		layerMode = other.layerMode;
		mode = other.mode;
		action = other.action;
		depth = other.depth;
		rangeMin = other.rangeMin;
		rangeMax = other.rangeMax;
		focusFlags = other.focusFlags;
		paddingSides = other.paddingSides;
		padding = other.padding;
		shapeView = other.shapeView;
		shape = other.shape;
	}

	@Override
	public Object copy() {
		return new SceneController(this);
	}

	/**
	 * Binds the controller to its node and takes over the node's bounds and render node.
	 */
	public void attach(LayoutNode owner) {
		node = owner;
		setBoundsBox(owner.getBoundsBox());
		setOuterBounds(owner.getOuterBounds());
		setRenderNode(owner.getRenderNode());
	}

	/**
	 * Unlinks the controller from its parent controller; the node's next move links it again.
	 */
	public void detach() {
		if (getParent() != null)
			getParent().removeChild2(this);
	}

	public final LayoutNode getOwnerNode() {
		return node;
	}

	public void setBounds(Transform bounds) {
		setBoundsBox(bounds);
	}

	public final SceneController getParentController() {
		LayoutNode p = getParent();
		return p instanceof SceneController ? (SceneController) p : null;
	}

	/** The topmost controller of the tree, which dispatches the events. */
	public final SceneController getDispatcher() {
		SceneController c = this;
		while (c.getParentController() != null)
			c = c.getParentController();
		return c;
	}

	/** Sends every event to controller alone until attachAll is called. */
	public void registerSelf(SceneController controller) {
		modal = controller;
	}

	public void attachAll() {
		modal = null;
	}

	/** The focused child controller, or this one when no child has the focus. */
	public SceneController getSubController() {
		for (int i = 0, n = getChildCount2(); i < n; ++i) {
			LayoutNode c = getChildAtSlot(i);
			if (c instanceof SceneController && ((SceneController) c).focused)
				return (SceneController) c;
		}
		return this;
	}

	/** A set range (setRange) names the event types taken in place of the mask. */
	@Override
	public boolean matches(Recyclable event) {
		int type = event.poolIndex;
		return !disabled && isVisible() && (rangeMax != 0 ? type >= rangeMin && type <= rangeMax : (type & inputMask) != 0);
	}

	@Override
	public void begin(Recyclable event) {
		SceneController to = modal != null && modal != this ? modal : null;
		// Keys and buttons follow the focus; back stays with the node, which closes or pauses. Other
		// events, and buttons while no child has the focus, go to the best matching child.
		if (to == null && event instanceof GestureEvent && ((GestureEvent) event).tapCount != 4)
			to = getSubController() != this ? getSubController() : null;
		if (to == null && !(event instanceof GestureEvent && ((GestureEvent) event).tapCount == 4)) {
			for (int i = 0, n = getChildCount2(); i < n; ++i) {
				LayoutNode c = getChildAtSlot(i);
				if (c instanceof SceneController && c.matches(event) && (to == null || ranksAbove((SceneController) c, to)))
					to = (SceneController) c;
			}
		}
		if (to != null)
			to.begin(event);
		else if (node != null)
			node.begin(event);
	}

	private boolean ranksAbove(SceneController a, SceneController b) {
		if (a.priority != b.priority)
			return a.priority > b.priority;
		return layerMode == 0 || a.raiseOrder >= b.raiseOrder;
	}

	public void bringToFront() {
		raiseOrder = ++raiseCounter;
	}

	public void sendToBack() {
		raiseOrder = 0;
	}

	public final int getLayerMode() {
		return layerMode;
	}

	public void setLayerMode(int layerMode) {
		this.layerMode = layerMode;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public final int getInputMask() {
		return inputMask;
	}

	public void setInputMask(int mask) {
		inputMask = mask;
	}

	/** A controller's mask is the event types it takes, as setInputMask. */
	@Override
	public void setMask(int mask) {
		super.setMask(mask);
		inputMask = mask;
	}

	/** Same as setInputMask: the event types the controller takes. */
	public void setFlagMask(int mask) {
		inputMask = mask;
	}

	public void setMaskEnabled(int bits, boolean enabled) {
		inputMask = enabled ? inputMask | bits : inputMask & ~bits;
	}

	public void removeFlags(int bits) {
		clearFlags(bits);
	}

	public boolean testFlag(int word, int bits) {
		return hasFlags(word, bits);
	}

	public void setEnabled(boolean enabled) {
		disabled = !enabled;
		if (disabled)
			closeNow();
	}

	public final boolean isDisabled() {
		return disabled;
	}

	/** Enabled and shown. */
	public final boolean isRunning() {
		return !disabled && isVisible();
	}

	/** Shows or hides the node, which passes the change on to this controller. */
	public void setVisible(boolean visible) {
		if (node != null)
			node.setVisibleFlag(visible);
		else
			setVisibleFlag(visible);
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
		if (!focusable)
			focused = false;
	}

	public final boolean isFocusable() {
		return focusable;
	}

	public void setFocused(boolean focused) {
		this.focused = focused && focusable;
	}

	public final boolean isSelected() {
		return focused;
	}

	public final boolean isOpen() {
		return open;
	}

	public void openNow() {
		open = true;
		pendingState = 0;
	}

	public void closeNow() {
		open = false;
	}

	/** An open controller must be opened again after its node moves: see setPendingState. */
	public final boolean isDirty() {
		return open;
	}

	public void setPendingState(int state) {
		pendingState = state;
	}

	public final boolean hasPending() {
		return pendingState != 0;
	}

	/**
	 * Records a scene request: the bits set and cleared in flag word 3 (bits 32 and 64 ask for
	 * prepare and close, the low three bits are the action: 1 replace, 2 open over, 4 return), the
	 * target screen type and the payload naming the scene.
	 */
	public void pushRequest(int setBits, int target, int clearBits, SceneRequest payload) {
		this.target = target;
		this.payload = payload;
		setFlags(3, setBits);
		clearFlags(3, clearBits);
	}

	public final SceneRequest getPayload() {
		return payload;
	}

	public final int getTarget() {
		return target;
	}

	/** Drops the pending state and any scene request. */
	public void clearState() {
		pendingState = 0;
		target = -1;
		payload = null;
		setFlagsMask(3, 0);
	}

	/** Back to a fresh controller: closed, unfocused, enabled, taking every event. */
	public void resetState() {
		clearState();
		open = focused = disabled = false;
		focusable = true;
		inputMask = -1;
		priority = layerMode = raiseOrder = mode = action = depth = rangeMin = rangeMax = 0;
	}

	public void onLoad() {
		clearState();
		closeNow();
	}

	public void onResumeState() {
		if (hasPending())
			openNow();
	}

	/** Applies a pending state at once, as a resume would: a controller with one opens now. */
	public void applyValue() {
		onResumeState();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setRange(int min, int max) {
		rangeMin = min;
		rangeMax = max;
	}

	public void setFocusFlags(int flags) {
		focusFlags = flags;
	}

	/** Whether the key or button code presses the node directly: its action or focus key. */
	public final boolean isShortcut(int code) {
		return code == action || code == focusFlags;
	}

	/**
	 * The node is laid out padding inside its cell on the sides named by the bits of sides: 1 left
	 * and right, 2 top and bottom.
	 */
	public void setPadding(int sides, int padding) {
		paddingSides = sides;
		this.padding = padding;
	}

	/** The padding on both sides of an axis, 0 across and 1 down; 0 when the axis has none. */
	public final int getPadding(int axis) {
		return (paddingSides & (1 << axis)) != 0 ? padding : 0;
	}

	public void setShape(RenderView view, TileShape shape) {
		shapeView = view;
		this.shape = shape;
	}
}
