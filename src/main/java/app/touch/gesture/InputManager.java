/*
 * Turns producer calls into pooled event objects, queues them and dispatches them once per frame
 * to a TouchMatcher. Each enqueue method fills the next free slot of a fixed ring (gesture,
 * transform or pending events) and appends it to the active one of two IndexQueues.
 * processInputEvents swaps the active queue under its lock and drains the other one, so producers
 * keep writing while a frame is dispatched. During dispatch, pending events are bound to a Pointer
 * slot, and press/release pairs are tracked by key in three parallel selectors. The listener is
 * created by init and is only updated after that.
 */
package app.touch.gesture;

import app.engine.core.AppBase;
import app.frame.FrameSelector;
import app.frame.LongSelector;
import app.log.EngineLog;
import app.math.QuatMath;
import app.pool.Recyclable;
import app.pool.RecyclableArrays;
import app.queue.IndexQueue;
import app.render.geom.RenderSink;
import app.render.transform.Matrix4;
import app.render.math.Vector3;
import app.scroll.Viewport;
import app.util.ArrayUtil;
import app.touch.gesture.event.GestureEvent;
import app.touch.gesture.render.RenderState;
import app.touch.gesture.sample.SampleBuffer;
import app.touch.gesture.state.AbstractGestureState;
import app.ui.ComponentBase;
import app.util.Sequenced;
import app.util.Tracked;
import property.bag.PropertyBag;

import java.util.Enumeration;

public abstract class InputManager extends ComponentBase implements Sequenced, Tracked {
	
	/**
	 * Set by every constructor to the newest manager; getInstance returns it.
	 */
	private static InputManager instance;
	protected long lastUpdateTime;
	private SampleBuffer listener;
	private AbstractGestureState auxListener;
	private int transformIndex;
	private int pointerIndex;
	private int queueIndex;
	private int sequence;
	private Viewport view;
	private float scale;
	/**
	 * Largest travel per axis that Pointer.isInside accepts; it starts at 40 and is recomputed by
	 * setScale.
	 */
	private float baseScale = 40F;
	/**
	 * Returned by getMaxPointers, which Pointer.isInside uses as its elapsed-time limit.
	 */
	private final int maxPointers = 250;
	/**
	 * Timestamps of the last dispatched pending event (C) and gesture event (D). Long.MIN_VALUE
	 * means none yet, and isActive treats that as inactive.
	 */
	private long lastTimeC = Long.MIN_VALUE;
	private long lastTimeD = Long.MIN_VALUE;
	private final AppBase root;
	private final Object lock;
	/**
	 * Accumulated transform: setTransform concatenates into it, setIdentity overwrites it, and
	 * applyTransforms and copyTransform read it.
	 */
	private final Matrix4 pointerTransform = new Matrix4();
	private float displayScale = 1.0F;
	private TouchMatcher touchMatcher;
	/**
	 * queues[i] hands out slot indices, and eventBuffers[i][slot] holds the event queued in that
	 * slot.
	 */
	private IndexQueue[] queues = new IndexQueue[2];
	private Recyclable[][] eventBuffers = new Recyclable[2][];
	/**
	 * Fixed rings of reusable events. Their cursors are transformIndex (gestureEvents),
	 * pointerIndex (transforms) and queueIndex (events).
	 */
	private GestureEvent[] gestureEvents = new GestureEvent[8];
	/**
	 * Parallel button-tracking lists: the key (a gesture event's tapCount), its state (1 while
	 * pressed) and its press timestamp. Entries at the same index belong together.
	 */
	private FrameSelector indexMap = new FrameSelector(16, 32);
	private FrameSelector stateMap = new FrameSelector(16, 32);
	private LongSelector timeMap = new LongSelector(16, 32);
	private PointerTransform[] transforms = new PointerTransform[16];
	private PendingEvent[] events = new PendingEvent[16];
	private PointerEnumeration pointerEnumerator = new PointerEnumeration();
	/**
	 * The queue producers append to; processInputEvents swaps it each frame.
	 */
	private IndexQueue activeQueue;
	private final Pointer[] pointers;
	private final RenderState[] controllers;
	protected PropertyBag config;
	
	protected InputManager(AppBase pRoot, Object pLock) {
		instance = this;
		root = pRoot;
		lock = pLock;
		// configureDefaults runs before the pointer and controller counts below are read, so a
		// subclass override decides them. The defaults give zero of each.
		configureDefaults(config = new PropertyBag(8));
		enableFlag(2);
		enableFlag(64);
		// Flag 32 is enabled only when no tracked controllers are configured.
		if(getConfig().getInt("NUM_TRACKED_CONTROLLERS")==0) {
			enableFlag(32);
		}
		int numQueues = 2;
		int index = 0;
		
		for(index = 0; index < numQueues; ++index) {
			// Each queue is sized to match its 20-entry buffer, since the slot index a queue
			// allocates is used directly as a buffer index.
			queues[index] = new IndexQueue(20);
			queues[index].setRecycle(true);
			eventBuffers[index] = new Recyclable[20];
		}
		
		activeQueue = queues[0];
		
		for(index = 0; index < gestureEvents.length; ++index) {
			gestureEvents[index] = new GestureEvent(this);
		}
		
		for(index = 0;index < transforms.length; ++index) {
			transforms[index] = new PointerTransform(this);
		}
		
		for(index = 0; index < events.length; ++index) {
			events[index] = new PendingEvent(this);
		}

		int numPointers = config.getInt("NUM_POINTERS_MAX");
		pointers = new Pointer[numPointers];
		
		for(index = 0; index<numPointers; ++index) {
			pointers[index] = new Pointer(this);
			// Reset gives the slot id -1, which marks it free for acquirePointer.
			pointers[index].reset();
		}

		int numControllers = config.getInt("NUM_TRACKED_CONTROLLERS");
		controllers = new RenderState[numControllers];
		index = 0;
		while(index < numControllers) {
			// createController can be overridden; the default gives controller value -(index+1).
			controllers[index] = createController(index);
			++index;
		}
	}
	
	/**
	 * True for three extra codes or for any code that toButtonIndex maps to an index.
	 */
	public static final boolean isPointerButton(int pButton) {
		if(pButton==0x10005) return true;
		if(pButton==0x80000003) return true;
		if(pButton==0x80000004) return true;
		return(toButtonIndex(pButton)!=-1);
	}

	/**
	 * Example: 65537 gives 3 and 65539 gives 0; any other code gives -1.
	 */
	public static final int toButtonIndex(int pButton) {
		int iRet = -1;
		switch(pButton) {
			case 65536: {
				iRet = 1;
				break;
			}
			case 65537: {
				iRet = 3;
				break;
			}	
			case 65538: {
				iRet = 2;
				break;
			}
			case 65539: {
				iRet = 0;
				break;
			}
			default: {
				iRet = -1;
				break;
			}
		}
		return iRet;
	}

	/**
	 * Inverse of toButtonIndex: 3 gives 65537 and 0 gives 65539; anything outside 0-3 gives
	 * Integer.MIN_VALUE.
	 */
	public static final int fromButtonIndex(int pButtonIndex) {
		// Maps button indices (0-3) to button codes
		int iClass = Integer.MIN_VALUE;
		switch (pButtonIndex) {
			case 0: {
				iClass = 65539;
				break;
			}
			case 1: {
				iClass = 65536;
				break;
			}
			case 2: {
				iClass = 65538;
				break;

			}
			case 3: {
				iClass = 65537;
				break;
			}
			default: {
				iClass = Integer.MIN_VALUE;
			}
		}
		return iClass;
	}

	/**
	 * Allocates a slot while holding the queue's lock, so producers and the frame thread don't
	 * interleave. When allocate returns -1 the event is not stored and false is returned, so
	 * callers keep their ring cursor and refill the same slot next time. Clearing dirty marks the
	 * pooled event as in use, and the enqueue methods skip a slot while its dirty flag is clear.
	 */
	private boolean enqueue(Recyclable evt, IndexQueue queue) {
		int index = -1;
		synchronized(queue) {
			index = queue.allocate();
			if(index!=-1) {
				// Picks the buffer by identity against queues[0]; any other queue uses buffer 1.
				int queueIndex = queue==queues[0] ? 0 : 1;
				evt.dirty = false;
				eventBuffers[queueIndex][index] = evt;
			}
		}
		return (index!=-1);
	}

	/**
	 * Routes one queued event. Pending events get a Pointer, gesture events update button
	 * tracking, and then the TouchMatcher may begin on the event. Afterwards the pointer slot is
	 * freed if state bit 2 is set, and the event is reset for reuse.
	 */
	private void dispatchEvent(Recyclable event) {
		boolean dispatch = true;
		Pointer pointer = null;
		if(event instanceof PendingEvent) {
			PendingEvent pendingEvent = (PendingEvent)event;
			// type holds the pointer id used to find or claim a slot; flags become the slot's tag.
			pointer = acquirePointer(pendingEvent.type, pendingEvent.flags);
			pointer.addEvent(pendingEvent.poolIndex, pendingEvent.x, pendingEvent.y, pendingEvent.timestamp, pendingEvent.button);
			pendingEvent.pointer = pointer;
			pointer.active = (pendingEvent.state & 4)!=0;
			// For action 32 on a pointer still within slop, queues a follow-up action 256 that
			// carries bit 2, and strips bit 2 from this event. The pointer is therefore freed
			// after the follow-up rather than now. The follow-up goes into activeQueue, which is
			// the other queue during a frame, so it is dispatched next frame.
			if(pendingEvent.poolIndex==32 && pointer.isInside()) {
				enqueueSimple(256, pendingEvent.timestamp, pendingEvent.state|2, pendingEvent.flags, pendingEvent.type, pendingEvent.x, pendingEvent.y, pendingEvent.button);
				pendingEvent.state &= ~2;
			}
			lastTimeC = event.timestamp;
		}else {
			if(event instanceof GestureEvent) {
				GestureEvent gestureEvent = (GestureEvent)event;
				int gestureEventId = gestureEvent.tapCount;
				// Action 1 (press): a new key gets an entry with state 1. A press for a key
				// already at state 1 is passed on only if flag 2 is set; the constructor enables
				// that flag.
				if(gestureEvent.poolIndex==1) {
					int index = indexMap.find(gestureEventId);
					if(index==-1) {
						indexMap.add(gestureEventId);
						stateMap.add(1);
						timeMap.add(event.timestamp);
					}else {
						if(stateMap.get(index)!=1) {
							stateMap.set(index, 1);
						}else {
							dispatch = hasFlag(2);
						}
					}
				}else if (gestureEvent.poolIndex==2) {
					// Action 2 (release): stores the matching press time in timestamp2 and removes
					// the key's entries. A release with no recorded press keeps timestamp2 equal
					// to its own timestamp, as enqueueButton set it.
					int matchingIndex = indexMap.find(gestureEventId);
					if(matchingIndex!=-1) {
						gestureEvent.timestamp2 = timeMap.getLong(matchingIndex);
						indexMap.remove(matchingIndex);
						stateMap.remove(matchingIndex);
						timeMap.remove(matchingIndex);
					}
				}
				lastTimeD = event.timestamp;
			}
		}
		// touchMatcher is non-null here, because processInputEvents drains queues only when a
		// matcher is set.
		if(dispatch && touchMatcher.matches(event)) {
			touchMatcher.begin(event);
		}
		if(pointer!=null && (event.state&2)!=0) {
			pointer.reset();
		}
		event.reset();
	}

	/**
	 * Reads the size once, so only entries present at the start are dispatched; each buffer slot
	 * is cleared after use.
	 */
	private void drainQueue(IndexQueue queue, Recyclable[] buffer) {
		int size = queue.size();
		
		while(size>0) {
			int index = queue.take();
			dispatchEvent(buffer[index]);
			buffer[index] = null;
			size -= 1;
		}
	}

	private Pointer findPointer(int id) {
		return (Pointer) ArrayUtil.get(pointers, id);
	}

	/**
	 * Returns the first index at or after id whose pointer is claimed (id not -1) and whose
	 * current id isn't 32, or -1 if there is none.
	 */
	private int nextActivePointer(int id) {
		int index;
		for(index = id; index < pointers.length; ++index) {
			Pointer lastPointer = pointers[index];
			if(lastPointer.getId()!=-1 && lastPointer.getCurrentId()!=32) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Example: index 0 gives -1 and index 1 gives -2.
	 */
	private static final int toControllerIndex(int pControllerValue) {
		return -(pControllerValue+1);
	}

	private int getSecondaryIndex() {
		return 1;
	}
	
	private int getPrimaryIndex() {
		return 0;
	}

	public final float getDisplayScale() {
		return displayScale;
	}

	/**
	 * Clears queues, pointers and button tracking before the listener is disposed.
	 */
	@Override
	public void dispose() {
		clearState();
		if(listener!=null) {
			listener.dispose();
			listener = null;
		}
		if(auxListener!=null) {
			throw null;
		}
	}

	protected void configureDefaults(PropertyBag c) {
		c.setBoolean("POINTER_DEVICE_ENABLED", false);
		c.setInt("NUM_POINTERS_MAX",0);
		c.setInt("NUM_TRACKED_CONTROLLERS", 0);
	}

	public void updateFrame() {
		createAuxListener();
	}

	/**
	 * True if a gesture event was dispatched less than 5000 before the last update time.
	 */
	public boolean isRecentlyActive() {
		return isActive(lastTimeD);
	}

	/**
	 * Looks up the tracking key (the tapCount of gesture events); true from a dispatched press
	 * until its release is dispatched.
	 */
	public final boolean isButtonDown(int pButton) {
		int index = indexMap.find(pButton);
		return(index!=-1 && stateMap.get(index)==1);
	}
	
	protected RenderState createController(int index) {
		return new RenderState(this, toControllerIndex(index), index==getSecondaryIndex());
	}

	public final boolean enqueueDefault(Recyclable pEvent) {
		return enqueue(pEvent, activeQueue);
	}

	public void onStart() {
		
	}

	/**
	 * currentDown and otherDown are bit sets. Action 1 is queued when pButton is set only in
	 * otherDown, and action 2 when it is set only in currentDown; nothing is queued when both
	 * agree. pCount becomes the tracking key.
	 */
	public void onButtonChange(int currentDown, int otherDown, int pButton, int pCount, long pTimestamp, int pFlags, int pHints) {
		int value = currentDown & pButton;
		if(value==0 && (otherDown & pButton)!=0) {
			enqueueButton(1, pTimestamp, pFlags, pHints, pCount);
		}else if(value!=0 && (otherDown & pButton)==0) {
			enqueueButton(2, pTimestamp, pFlags, pHints, pCount);
		}
	}

	/**
	 * Fills the next gesture event in the ring only if its slot is marked dirty. If the slot is
	 * still queued or the queue is full, the input is dropped and the cursor stays put. timestamp2
	 * starts equal to timestamp; a dispatched release replaces it with the press time.
	 */
	public final void enqueueButton(int pAction, long pTimestamp, int pFlags, int pHints, int pCount) {
		GestureEvent gestureEvent = gestureEvents[transformIndex];
		if(gestureEvent.dirty) {
			gestureEvent.poolIndex = pAction;
			gestureEvent.timestamp = pTimestamp;
			gestureEvent.state = pFlags;
			gestureEvent.flags = pHints;
			gestureEvent.tapCount = pCount;
			gestureEvent.timestamp2 = pTimestamp;
			if(enqueueDefault(gestureEvent)) {
				++transformIndex;
				if(transformIndex == gestureEvents.length) transformIndex = 0;
			}
		}
	}

	public final void enqueueSimple(int pAction, long pTimestamp, int pFlags, int pHints, int pCount, float pX, float pY, int pButton) {
		enqueueEvent(pAction, pTimestamp, pFlags, pHints, pCount, pX, pY, pButton, Integer.MIN_VALUE, null, activeQueue);
	}

	public final void enqueueWithTouch(int pAction, long pTimestamp, int pFlags, int pHints, int pCount, float pX, float pY, int pButton, RenderSink pTouch) {
		enqueueEvent(pAction, pTimestamp, pFlags, pHints, pCount, pX, pY, pButton, Integer.MIN_VALUE, pTouch, activeQueue);
	}

	/**
	 * A null matrix stores identity, which PointerTransform.applyMatrix later reports as nothing
	 * to apply.
	 */
	public final void enqueueTransform(int pAction, long pTimestamp, int pFlags, int pHints, float pX, float pY, float pScaleX, float pScaleY, float[] pMatrix) {
		PointerTransform pointerTransform = transforms[pointerIndex];
		if(pointerTransform.dirty) {
			pointerTransform.poolIndex = pAction;
			pointerTransform.timestamp = pTimestamp;
			pointerTransform.state = pFlags;
			pointerTransform.flags = pHints;
			pointerTransform.x = pX;
			pointerTransform.y = pY;
			pointerTransform.scaleX = pScaleX;
			pointerTransform.scaleY = pScaleY;
			float[] pTransform = pointerTransform.matrix;
			if(pMatrix == null) {
				QuatMath.setIdentity(pTransform);
			}else {
				QuatMath.copy(pTransform, pMatrix);
			}
			if(enqueueDefault(pointerTransform)) {
				++pointerIndex;
				if(pointerIndex == transforms.length) pointerIndex = 0;
			}
		}
	}

	public void onStop() {
		
	}

	public void setView(Viewport pView) {
		view = pView;
		// The view width becomes the minimum dimension, scaled at a fixed density of 180.
		setScale(view.getWidth(),180.0F);
	}

	public final Viewport getRootView() {
		return view;
	}

	/**
	 * Holds only the active queue's lock, then clears both queues and buffers, frees every pointer
	 * and forgets all held buttons.
	 */
	public void clearState() {
		int index = 0;
		synchronized(activeQueue) {
			for(index = 0; index < queues.length; ++index) {
				queues[index].clear();
				RecyclableArrays.resetAll(eventBuffers[index]);
			}
		}
		for(index = 0; index < pointers.length; ++index) {
			pointers[index].reset();
		}
		indexMap.clear();
		stateMap.clear();
		timeMap.clear();
	}

	/**
	 * Example: 720 at density 180 gives scale 4 and baseScale 160, the travel per axis that
	 * Pointer.isInside allows.
	 */
	protected void setScale(float pMinDimension, float pDensity) {
		scale = pMinDimension/pDensity;
		baseScale = scale * 40.0F;
	}

	public final long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public void setController(TouchMatcher pListener) {
		touchMatcher = pListener;
	}
	
	public void setMode(int pMode) {
		setFlag(64, (pMode==1));
	}

	/**
	 * Wraps from Integer.MAX_VALUE to 0; the first call returns 1.
	 */
	public final int nextSequence() {
		if(sequence==2147483647) sequence = 0;
		else ++sequence;
		return sequence;
	}

	public void onPause() {		
		if(listener!=null) {
			listener.deactivate();
		}
		if(auxListener!=null) {
			throw null;
		}
	}

	/**
	 * Resetting the update time here makes isActive measure from the point of resume.
	 */
	public void onResume() {
		lastUpdateTime = currentTimeMillis();
		if(listener!=null) {
			listener.activate();
		}
		if(auxListener!=null) {
			throw null;
		}
	}

	public AbstractGestureState createAuxListener() {
		return null;
	}

	protected abstract SampleBuffer createListener();
	
	public void setTransform(Matrix4 pArg) {
		pointerTransform.concatenate(pArg);
	}

	public void setIdentity(Matrix4 pArg) {
		pointerTransform.set(pArg);
	}

	public void setTrackingEnabled(boolean pEnabled) {
		if(pEnabled) {
			enableFlag(16);
		}else {
			clearFlag(16);
		}
	}

	public void setDisplayScale(float pArg) {
		displayScale = pArg;
	}

	/**
	 * Edge detector for one code; it returns the new toggle state, which the caller passes back
	 * next time. Example: with toggle false and pValue equal to pCode, it queues action 1 (if
	 * pButton) and returns true. Later, a different pValue with toggle true queues action 2 and
	 * returns false.
	 */
	public boolean updateButtonState(int pValue, boolean pToggle, int pCode, boolean pButton, long pTimestamp, int pCount, int pIsSec) {
		if(pValue==pCode) {
			if(!pToggle) {
				if(pButton) {
					enqueueButton(1, pTimestamp, pCount, pIsSec, pValue);
				}
				pToggle = true;
			}
		}else if(pToggle) {
			if(pButton) {
				enqueueButton(2, pTimestamp, pCount, pIsSec, pValue);
			}
			pToggle = false;
		}
		return pToggle;
	}
	
	public final PropertyBag getConfig() {
		return config;
	}

	public final AppBase getRoot() {
		return root;
	}
	
	public final float getScaleValue() {
		return baseScale;
	}

	public final int getMaxPointers() {
		return maxPointers;
	}

	public final long getLastTime() {
		return lastUpdateTime;
	}

	/**
	 * Long.MIN_VALUE is the "never" sentinel. Example: last update 12000 and pLastTime 8000 differ
	 * by 4000, which is under 5000, so the result is true.
	 */
	public boolean isActive(long pLastTime) {
		if(pLastTime==Long.MIN_VALUE) return false;
		return(getLastTime() - pLastTime) < 5000L;
	}

	public static InputManager getInstance() {
		return instance;
	}

	/**
	 * Bounds are inclusive, so a point on an edge counts as outside. Inside both ranges gives
	 * 65540, and being outside vertically wins over being outside horizontally. Example: pX below
	 * pMinX with pY in range gives 65538; if pY is also at or below pMinY, the result is 65537.
	 */
	public static int computeRegion(float pX, float pY, float pMinX, float pMaxX, float pMinY, float pMaxY) {
		int regionX;
		if(pX<=pMinX) {
			regionX = 65538;
		}else if(pX>=pMaxX) {
			regionX = 65539;
		}else {
			regionX = 65540;
		}
		int regionY;
		if(pY<=pMinY) {
			regionY = 65537;
		}else if(pY>=pMaxY) {
			regionY = 65536;
		}else {
			regionY = 65540;
		}
		if(regionX==65540 && regionY==65540) {
			return 65540;
		}else {
			if(regionY==65540) {
				return regionX;
			}else {
				return regionY;
			}
		}
	}
	

	protected final Object getLock() {
		return lock;
	}

	public final SampleBuffer getListener() {
		return listener;
	}

	/**
	 * Returns null when no controllers exist or pIndex is past the end.
	 */
	public final RenderState getController(int pIndex) {
		RenderState controller = null;
		if(controllers!=null && controllers.length>pIndex) controller = controllers[pIndex];
		return controller;
	}

	public final RenderState getPrimaryController() {
		// Flag 64 (set by the constructor and by setMode(1)) selects index 1; otherwise index 0 is
		// used.
		return getController(hasFlag(64) ? getSecondaryIndex() : getPrimaryIndex());
	}

	/**
	 * Reads basis vectors from the accumulated transform. pAxis is normalized and the translation
	 * is read only when each is non-null.
	 */
	public final void applyTransforms(Vector3 pAxis, Vector3 pBasis, Vector3 pTranslate) {
		pointerTransform.getBasis(null, pBasis, pAxis, 0, false);
		if(pAxis!=null) pAxis.normalize();
		if(pTranslate!=null) pointerTransform.readTranslation(pTranslate);
	}

	public final void copyTransform(Matrix4 pArg) {
		// Concatenates the accumulated transform onto pArg rather than overwriting it.
		pArg.concatenate(pointerTransform);
	}

	/**
	 * Creates the listener; until then processInputEvents, onPause and onResume skip it.
	 */
	public void init() {
		listener = createListener();
	}

	public final int getButtonFlag() {
		int value = (hasFlag(128)) ? 1 : 0;
		return value;
	}

	/**
	 * Returns one shared enumerator, so a second call restarts any enumeration in progress.
	 */
	public final Enumeration getPointers() {
		pointerEnumerator.reset();
		return pointerEnumerator;
	}
	
	/**
	 * Search order for a slot: the pointer already holding id, then ArrayUtil.get with -1 (the id
	 * that reset pointers carry), then the first pointer whose current id is 64, and finally the
	 * one with the smallest current time. A newly claimed slot is initialised with id and flags;
	 * an existing match is returned unchanged.
	 */
	private Pointer acquirePointer(int id, int flags) {
		Pointer touchIndex = findPointer(id);
		if(touchIndex==null) {
			touchIndex = (Pointer) ArrayUtil.get(pointers, -1);
			if(touchIndex==null) {
				int index;
				for(index = 0; index<pointers.length; ++index) {
					if(pointers[index].getCurrentId()==64) {
						touchIndex = pointers[index];
						break;
					}
				}
				if(touchIndex==null) {
					long candidateTime = Long.MAX_VALUE;
					int candidateIndex = -1;
					for(index = 0; index<pointers.length; ++index) {
						long time = pointers[index].getCurrentTime();
						// Strict less-than keeps the lowest index on ties.
						if(time<candidateTime) {
							candidateTime = time;
							candidateIndex = index;
						}
					}
					touchIndex = pointers[candidateIndex];
				}
			}
			touchIndex.init(id, flags);
		}
		return touchIndex;
	}
	
	/**
	 * Runs once per frame on the consuming side; the listener is updated before any queued events
	 * are dispatched.
	 */
	@Override
	public void processInputEvents(int frameTime) {
		if(listener!=null) {
			listener.update(frameTime);
		}

		int i = 0;
		Recyclable[] pActiveBuffer = null;
		int queueIndex = 0;
		IndexQueue pQueue = null;
		int iNewest = -1;
		// Swaps the producer queue first, so input that arrives during dispatch lands in the other
		// queue for the next frame.
		synchronized (activeQueue) {
			if(activeQueue==queues[0]) {
				queueIndex = 0;
			}else {
				queueIndex = 1;
			}
			activeQueue = queues[(queueIndex+1)&1];
		}
		if(touchMatcher!=null) {
			pQueue = queues[queueIndex];
			synchronized (pQueue) {
				if(pQueue==queues[0]) pActiveBuffer = eventBuffers[0];
				else pActiveBuffer = eventBuffers[1];
				long pTimestamp = Long.MAX_VALUE;
				
				// The timestamp of the entry at peek(0) becomes the reference time for the events
				// synthesised below.
				if(pQueue.size()!=0) {
					iNewest = pQueue.peek(0);
					if(iNewest<0 || iNewest>=pQueue.capacity()) {
						EngineLog.error("InputJMES","processInputEvents","Invalid iNewest: "+iNewest);
					}
					Recyclable evt = pActiveBuffer[iNewest];
					if(evt!=null) {
						pTimestamp = evt.timestamp;
					}else {
						EngineLog.error("InputJMES","processInputEvents","Invalid null event at iNewest!");
					}
				}

				drainQueue(pQueue, pActiveBuffer);
				long currentTimeMillis = (pTimestamp!=Long.MAX_VALUE) ? pTimestamp : currentTimeMillis();
				// A pinned pointer whose current id has any bit of 656 set, and whose last time
				// precedes the reference, gets an action 512 event in this same queue. The second
				// drain dispatches it this frame.
				for(i = 0; i < pointers.length; ++i) {
					Pointer pPointer = pointers[i];
					if(pPointer.isPinned() && (pPointer.getCurrentId() & 656)!=0 && pPointer.getCurrentTime()<pTimestamp) {
						enqueueEvent(512, currentTimeMillis, 0, pPointer.getTag(), pPointer.getId(), pPointer.getCurrentX(), pPointer.getCurrentY(), 0, Integer.MIN_VALUE, null, pQueue);
					}
				}
				drainQueue(pQueue, pActiveBuffer);
			}
		}else {
			// With no matcher, nothing is dispatched; queued input and pointer state are thrown
			// away.
			clearState();
		}
		// Stamped every frame; isActive compares the last event times against it.
		lastUpdateTime = currentTimeMillis();
	}
	
	/**
	 * Walks the pointers that nextActivePointer selects; reset must run first, which getPointers
	 * does.
	 */
	class PointerEnumeration implements Enumeration {

		private int cursor;
		
		void reset() {
			cursor = nextActivePointer(0);
		}

		@Override
		public final boolean hasMoreElements() {
			return(cursor>=0 && cursor<pointers.length);
		}

		@Override
		public final Object nextElement() {
			Pointer pointer = pointers[cursor];
			cursor = nextActivePointer(cursor+1);
			return pointer;
		}
	}

	/**
	 * Uses the same ring pattern as enqueueButton, over events with cursor queueIndex. pCount is
	 * stored as type, the pointer id that dispatchEvent uses. A non-null pTouch is copied into the
	 * event and flagged with state bit 8.
	 */
	private final void enqueueEvent(int pAction, long pTimestamp, int pFlags, int pHints, int pCount, float pX, float pY, int pButton, int pCode, RenderSink pTouch, IndexQueue pQueue) {
		PendingEvent evt = events[queueIndex];
		if(evt.dirty) {
			evt.poolIndex = pAction;
			evt.timestamp = pTimestamp;
			evt.flags = pHints;
			evt.type = pCount;
			evt.x = pX;
			evt.y = pY;
			evt.button = pButton;
			evt.code = pCode;
			if(pTouch!=null) {
				evt.targetTransform.setFrom(pTouch);
				pFlags |= 8;
			}
			evt.state = pFlags;
			if(enqueue(evt, pQueue)) {
				++queueIndex;
				if(queueIndex == events.length) queueIndex = 0;
			}
		}
	}
}
