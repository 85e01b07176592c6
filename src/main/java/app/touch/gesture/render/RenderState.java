/*
 * Turns a tracked pose into pointer input for an InputManager. Each frame, render receives a
 * position, an orientation and hit bits, updates four button states, projects the orientation onto
 * the viewport as a cursor, and reports changes with states 16, 128, 32 and 64 through emitChange.
 * Between calls it keeps lastFlags, the previous hit bits compared against the new ones, and
 * lastMode and sourceId, which group emitted changes into runs. The same class also serves as a
 * pooled viewport rectangle built by the no-argument constructor.
 */
package app.touch.gesture.render;

import app.util.Itemset;
import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.render.ColorUtil;
import app.math.QuatMath;
import app.render.geom.RenderSink;
import app.math.geom.ViewState;
import app.scroll.Viewport;
import app.render.math.Vector3;
import app.morph.Camera;
import app.morph.SceneRenderer;
import app.render.transform.Matrix4;
import app.touch.gesture.InputManager;
import app.util.BitFlags;

public class RenderState {

	private int enabledFlags;
	private float cursorX;
	private float cursorY;
	private int sourceId;

	private final InputManager context;
	private final int slot;
	private final boolean useDepth;
	private final boolean[] pointerDown = new boolean[4];
	private int lastFlags;
	private final Vector3 transform = new Vector3();
	private final float[] matrix = QuatMath.createQuat();
	private final Vector3 cameraMatrix = new Vector3();

	private final ViewState hitTest = new ViewState();
	private final Viewport viewTransform = new Viewport();
	private final Matrix4 cameraState = new Matrix4();
	private final Matrix4 savedCamera = new Matrix4();
	private final Vector3 viewDirection = new Vector3();
	private final RenderSink renderParams = new RenderSink();
	private int lastMode = 0;

	private Itemset gridBuffer = new Itemset(2, 2);

	public RenderState(InputManager context, int contactIndex,
			boolean useDepth2) {
		this.context = context;
		this.slot = contactIndex;
		this.useDepth = useDepth2;
		// Each pointer instance starts with its own sequence number; updateCursor and restartFrame
		// replace it when a new run of changes begins.
		sourceId = context.nextSequence();

		resetFlags();
	}

	public static int encodeIntFlags(int a, int b, int c) {
		// Any nonzero argument counts as set; for example (0, 5, 1) gives 2 | 4 = 6.
		return encodeBitFlags(a != 0, b != 0, c != 0);
	}

	public static int encodeBitFlags(boolean a, boolean b, boolean c) {
		int flags = 0;

		if (a) flags |= 1;
		if (b) flags |= 2;
		if (c) flags |= 4;
	
		return flags;
	}

	private AppBase getApp() {

		return context.getRoot();
	}

	/**
	 * Returns null when the app has no core, and updateCursor then skips the frame; otherwise the
	 * app's view state is copied through hitTest into the reused viewTransform.
	 */
	private Viewport resolveView() {
		AppCore core = getApp().getCore();
		if (core == null)
			return null;

		getApp().copyViewState(hitTest);
		viewTransform.set(hitTest);
		return viewTransform;
	}

	private void updateCursor(long time, int modifierState,
			boolean primaryDown, boolean previousDown) {
		Viewport view = resolveView();

		if (view == null) return;

		Vector3 viewDir = viewDirection;
		
		// The orientation quaternion rotates the forward vector (0, 0, -1); cameraMatrix keeps
		// this direction before any camera transform is applied.
		cameraState.setRotationQuatNormalized(matrix[0], matrix[1], matrix[2], matrix[3]);
		viewDir.set(0, 0, -1);
		cameraState.transformPoint(viewDir, 0);
		cameraMatrix.set(viewDir);
		
		
		// With context flag 16, the direction is further transformed by the context's camera
		// matrix.
		if (context.hasFlag(16)) {
			context.copyTransform(savedCamera);  
			savedCamera.invalidate();
			savedCamera.transformPoint(viewDir, 0);
		}

		SceneRenderer renderer;

		renderer = getApp().getGfx3D();

		if (renderer == null)
			return;

		float canvasHeight = renderer.getPoolWrapper().getHeight();
		
		// Projects the direction onto the view: the canvas height over the depth component,
		// divided by the camera scale for the current zoom and for the view angle limited by the
		// renderer.
		float scale = canvasHeight
				/ Math.abs(viewDir.z)
				/ Camera.computeScale(view.getZoom(), canvasHeight, ColorUtil
						.limit(renderer.getAngleLimit(), view.getAngle()));

		cursorX = view.getCenterX() + viewDir.x * scale;
		cursorY = view.getCenterY() - viewDir.y * scale;

		// clamp strictly to the inner bounds of the viewport

		cursorX = ColorUtil.clamp(cursorX, view.left + 1,
				view.right - 1);
		cursorY = ColorUtil.clamp(cursorY, view.top + 1,
				view.bottom - 1);

		// With the primary bit set, state 16 goes out only on the frame the bit first appears
		// (through restartFrame, with one contact), and state 128 follows on every pressed frame,
		// both with modifier bit 4 added.
		if (primaryDown) {
			/*
			 * start events, a new source id is taken
			 */
			if (!previousDown) {
				restartFrame(time, 4 | modifierState,
						1);
			}

			emitChange(128, time, 4
					| modifierState, 0);
		} else {
			/*
			 * end events
			 */

			if (previousDown) {
				// Released this frame: state 32 goes out with one contact and modifier bits 2 and
				// 4 added.
				emitChange(32, time, 6 | modifierState, 1);
			}
			// Consecutive state-64 frames share one source id; a new id is taken when the last
			// emitted change had another state.
			if (lastMode != 64) {
				sourceId = context.nextSequence(); 
			}

			emitChange(64, time, 4
					| modifierState, 0);
		}
	}

	protected void emitChange(int state, long time, int modifierState,
			int contactCount) {
		// A change whose bit is not in enabledFlags is dropped and leaves lastMode unchanged.
		if (!hasFlag(state))
			return;

	

		// The pose position and the direction before the camera transform travel with the event in
		// the reused renderParams.
		renderParams.set(transform,
				cameraMatrix);
		
		context.enqueueWithTouch(state, time, modifierState, slot,
				sourceId, cursorX, cursorY, contactCount,
				renderParams);
		lastMode = state;
		
		
	}

	// takes a new source id before emitting state 16
	protected void restartFrame(long eventTime, int modifierState,
			int contactCount) {
		this.sourceId = context.nextSequence();
		emitChange(16, eventTime, modifierState, contactCount);
	}

	public void getTransform(float[] quat) {
		System.arraycopy(matrix, 0, quat, 0,
				matrix.length);
	}

	public boolean hasFlag(int flag) {
		return (flag & enabledFlags) != 0;
	}

	public final boolean isIdle() {
		return gridBuffer.size() == 0;
	}

	public void setFlag(int key, boolean enabled) {
		enabledFlags = BitFlags.set(enabledFlags, key, enabled);
	}

	public void resetFlags() {
		// 7152 includes bits 16, 32, 64 and 128, so by default every state that emitChange sends
		// is enabled.
		this.setFlag(7152, true);
	}

	public void render(float dpMouseX, float dpMouseY, Vector3 objectOffset,
			float[] objectQuat, int hitState, long deviceMs, int transformMode) {

		int modifierState = 0;

		// Bit 2 of transformMode becomes modifier bit 1.
		modifierState |= (transformMode & 2) != 0 ? 1 : 0;

		int mouseRegion;
		int lastFlags2;
		// The pose is processed when transformMode bit 2 is set or no items are buffered;
		// otherwise only mask 2 is reported, against an empty previous state, and lastFlags stays
		// unchanged.
		boolean hasTransform = ((transformMode & 2) != 0 || isIdle());

		if (hasTransform) {
			lastFlags2 = lastFlags;
			// The region comes from the pointer position tested against a box from -0.85 to 0.85
			// on both axes.
			mouseRegion = InputManager.computeRegion(dpMouseX,
					dpMouseY, -0.85f, 0.85f, -0.85f, 0.85f);

		} else {
			context.onButtonChange(0, hitState, 2,
					65541, deviceMs, 0, slot);

			return;

		}

		// Each of the four button slots passes its previous down state in and stores the updated
		// one.
		for (int contactIndex = 0; contactIndex < pointerDown.length; contactIndex++) {

			pointerDown[contactIndex] = context.updateButtonState(
					InputManager.fromButtonIndex(contactIndex), pointerDown[contactIndex],
					mouseRegion, true, deviceMs, modifierState,
					slot);
		}
		setTransform(objectOffset, objectQuat);

		if (hasTransform) {
			if ((transformMode & 1) != 0) {
				// A primary press compares bit 0 of the current hit bits with bit 0 of the
				// previous frame's.
				boolean primaryDown = (hitState & 1) != 0;
				boolean previousDown = (lastFlags2 & 1) != 0;
				updateCursor(deviceMs, modifierState, primaryDown,
						previousDown);
			}

			// Mask 1 is reported only while the context is recently active; masks 2 and 4 are
			// reported on every processed frame.
			if (context.isRecentlyActive())
				context
						.onButtonChange(lastFlags2, hitState,
								1, 65540, deviceMs,
								modifierState, slot);
			context.onButtonChange(lastFlags2, hitState,
					2, 65541, deviceMs, modifierState,
					slot);
			
			context.onButtonChange(lastFlags2, hitState, 4,
					-2147483645, deviceMs,
					modifierState, slot);

		}
		// Kept as the previous state for the next frame's comparisons.
		lastFlags = hitState;
	}

	public void setTransform(Vector3 pos, float[] quat) {
		if (pos != null) {
			transform.set(pos);
		}
		if (quat != null) {
			// Only the first four quaternion values are copied; a null argument keeps the current
			// value.
			System.arraycopy(quat, 0, matrix, 0, 4);
			
		}
	}

	/*
	 * The same class also serves as a viewport rectangle: x, y, width and height in pixels, the
	 * origin offset and the scale from screen to local units. Such rectangles are built with the
	 * no-argument constructor or taken from a shared stack with obtain and release.
	 */
	private static RenderState[] rectPool = new RenderState[4];
	private static int rectPoolTop = 0;

	public int x, y, width, height;
	public float offsetX, offsetY;
	public float scaleX = 1.0f, scaleY = 1.0f;

	/**
	 * Rectangle instances have no context and no enabled flags, so only the rectangle members
	 * apply to them.
	 */
	public RenderState() {
		this.context = null;
		this.slot = 0;
		this.useDepth = false;
	}

	/**
	 * obtain and release work as a stack: obtain returns the instance at the top and moves the top
	 * up, doubling the array when it is full and creating instances only when first needed, so a
	 * reused instance still holds its last values.
	 */
	public static RenderState obtain() {
		if (rectPoolTop == rectPool.length) {
			RenderState[] grown = new RenderState[rectPool.length * 2];
			System.arraycopy(rectPool, 0, grown, 0, rectPool.length);
			rectPool = grown;
		}
		if (rectPool[rectPoolTop] == null) {
			rectPool[rectPoolTop] = new RenderState();
		}
		return rectPool[rectPoolTop++];
	}

	public static void release() {
		// Lowers the top by one and never below zero, so extra calls are ignored and only the most
		// recently obtained instance is freed.
		if (rectPoolTop > 0) rectPoolTop--;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Sets the rectangle and moves the origin offset to its corner. */
	public void setRect(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
		this.offsetX = x;
		this.offsetY = y;
	}

	public void copyFrom(RenderState other) {
		setBounds(other.x, other.y, other.width, other.height);
		this.offsetX = other.offsetX;
		this.offsetY = other.offsetY;
		this.scaleX = other.scaleX;
		this.scaleY = other.scaleY;
	}

	public boolean matches(int x, int y, int width, int height) {
		return this.x == x && this.y == y && this.width == width && this.height == height;
	}

	public float getAspectRatio() {
		// A zero height yields 1; otherwise 1920 by 1080, for example, gives about 1.78.
		return this.height == 0 ? 1.0f : (float) this.width / this.height;
	}
}
