/*
 * Builds a tree of layout nodes whose children sit in an Itemset of slots that may hold empty
 * entries, and pushes transforms, bounds and visibility through that tree. Layout runs in separate
 * passes: markDirty sets state bits on a node and its parent; applyLayout then walks down through
 * a MatrixStack and visits only the marked branches; updateBounds recomputes render bounds
 * bottom-up from state bit 1; distanceAt folds measured values into a minimum, gated by flags that
 * refreshState recomputes. Each node may own a SceneController, and reparent and setController
 * keep that controller linked under the nearest ancestor's controller. Attachments can veto
 * layout-index changes, and the static scratch objects are shared by all instances.
 */
package app.scene;

import app.animation.curve.AnimMapperState;
import app.animation.curve.CurveFactory;
import app.animation.curve.TrackEvaluator;
import app.animation.curve.ValueVisitor;
import app.attach.Attachment;
import app.attach.AttachmentHost;
import app.attach.AttachmentList;
import app.core.Bindable;
import app.core.Cloner;
import app.core.Copyable;
import app.base.Lifecycle;
import app.core.Origin;
import app.core.Propagator;
import app.scroll.RenderContext;
import app.util.Itemset;
import app.data.ItemsetFactory;
import app.entity2.EntityBase;
import app.entity2.LabeledEntity;
import app.layout.LayoutFlags;
import app.pool.Recyclable;
import property.bag.PropertyReader;
import property.bag.PropertyWriter;
import app.render.ColorUtil;
import app.render.geom.Bounds;
import app.render.bounds.BoundsCache;
import app.render.bounds.Probe;
import app.render.bounds.ProbeRay;
import app.render.geom.RenderSink;
import app.render.bounds.VectorStack;
import app.render.util.BoxUtil;
import app.render.node.Layoutable;
import app.render.frame.RenderNode;
import app.render.transform.Matrix4;
import app.render.transform.MatrixStack;
import app.render.transform.Transform;
import app.render.math.Vector3;
import app.scene4.SceneNode;
import app.scroll.PaintSource;
import app.scroll.Renderable;
import app.touch.controller.ControllerNode;
import app.control.SceneController;
import app.touch.gesture.TouchMatcher;
import app.util.NodeUtil;

/**
 * Most child walks below use two counters: one steps through slot indices, the other counts the
 * non-empty children found, and the loop stops once getCount of them have been seen. Empty slots
 * are skipped, and slots after the last child are never read.
 */
public class LayoutNode extends LabeledEntity
		implements Lifecycle, TouchMatcher, AttachmentHost, ValueVisitor, Layoutable, Bindable, NodeContainer {
	/**
	 * One-element out-array for EntityPool.resolveLink; mergeBoundsWith reads the common node from
	 * slot 0 when the two nodes are linked through a third.
	 */
	private static LayoutNode[] scratchNodes = new LayoutNode[1];
	/**
	 * Scratch stack and list that renderSelf fills while drawing a display frame; they are reset
	 * after each use.
	 */
	private static final VectorStack scratchMatrix = new VectorStack();
	private static final Itemset scratchList = new Itemset(8, 16);
	private static final Origin originVector = new Origin();
	private static final Vector3 scratchVector = new Vector3();

	/**
	 * Holds the last minimum that distanceAt computed.
	 */
	protected int minimumSize;
	private short positionType;
	private int measuredSize = Integer.MIN_VALUE;
	/**
	 * Kept within 0..255 by setOpacity; a new node starts fully opaque.
	 */
	private short opacity = 255;
	/**
	 * A constructed node starts at -1; the value changes only through setLayoutIndex, which
	 * attachments can refuse.
	 */
	protected int layoutIndex;
	/**
	 * Grows by each delta in onEvent and returns to 0 on every accepted setLayoutIndex; distanceAt
	 * passes it to children that have flag 1.
	 */
	private int scrollOffset;
	/**
	 * Null, one Attachment, or an AttachmentList once a second attachment is added.
	 */
	private Attachment attachments;
	protected LayoutNode parent;
	protected TrackEvaluator layoutPolicy;
	/**
	 * Local transform; outerBounds may be this same object, and the copy constructor keeps that
	 * sharing.
	 */
	Transform bounds;
	protected Transform outerBounds;
	private LayoutNode anchorNode;
	protected RenderNode renderNode;
	protected Itemset children;
	/**
	 * This node's own controller; reparent and setController link it under the controller that
	 * findOwner returns for the parent.
	 */
	SceneController owner2; // controller
	private SceneNode interactionHandler; // interaction handler
	/**
	 * Tasks whose owner is this node; setMask passes masks to them unless layoutIndex is 1.
	 */
	private Itemset timedTasks;
	// Type and variant as made, the request key and the lookup key; a copy of a template may
	// take new ones.
	private int kind;
	private int variant;
	private int key;

	/**
	 * Deep-copies the transforms, measuring policy, render node, controller, interaction handler
	 * and children. The copy has no parent and no attachments. The copied children are reparented
	 * without a redraw request, because the new node is not yet in any tree.
	 */
	public LayoutNode(LayoutNode node) {
		super(node);
		kind = node.kind;
		variant = node.variant;
		key = node.key;
		layoutIndex = node.layoutIndex;
		scrollOffset = node.scrollOffset;
		attachments = null;
		parent = null;
		measuredSize = node.measuredSize;
		layoutPolicy = (TrackEvaluator) Cloner.copyOf(node.layoutPolicy);
		bounds = (Transform) Cloner.copyOf(node.bounds);
		// Preserves identity: when the source's outer transform is its local one, the copy shares
		// its own copied local transform in the same way.
		this.outerBounds = node.outerBounds != node.bounds ? (Transform) Cloner.copyOf(node.outerBounds) : bounds;
		anchorNode = node.anchorNode;
		renderNode = (RenderNode) Cloner.copyOf(node.renderNode);
		Itemset nodeChildren = node.children;
		if (nodeChildren != null) {
			int count = nodeChildren.getCount();
			this.children = ((Itemset) nodeChildren.copy());
			children.trim();
			if (count > 0) {
				LayoutNode[] objs = ((LayoutNode[]) nodeChildren.getItems());
				for (int i = 0, size = 0; i < count; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						// A kind-10 node copies only its ControllerNode children and sets each at
						// the position given by the list's current count. Every other kind
						// replaces each slot with a copy of that slot's child.
						if (getKind() == 10) {
							if (ref instanceof ControllerNode) {
								ref = (LayoutNode) ref.copy();
								ref.reparent(this, false);
								children.setAt(ref, children.getCount());
							}
						} else {
							ref = (LayoutNode) ref.copy();
							ref.reparent(this, false);
							children.setAt(ref, size);
						}
						++i;
					}
				}
			}
		}
		// The copied controller is attached to the new node so that it points at the copy and not
		// at the source.
		owner2 = (SceneController) Cloner.copyOf(node.owner2);
		if (owner2 != null)
			owner2.attach(this);
		Copyable interactionHandler2 = node.interactionHandler;
		// The handler copy gets the new node as its user data.
		this.interactionHandler = (interactionHandler2 == null ? null : (SceneNode) interactionHandler2.copy());
		if (interactionHandler != null)
			interactionHandler.setUserData(this);
		// The copied tasks are reassigned to this node so they no longer act on the source.
		timedTasks = Itemset.copyOf(node.timedTasks);
		if (timedTasks != null) {
			int count = timedTasks.getSize();
			for (int i = 0; i < count; ++i) {
				final TimedNodeTask task = (TimedNodeTask) timedTasks.get(i);
				task.setOwner(this);
			}
		}
	}

	public LayoutNode(SceneBase host2, int dsc) {
		this(host2, dsc, 0);
	}

	/**
	 * Stores dsc as the kind and features as the variant, and marks the node visible. Renderable
	 * subclasses also get flag 2048.
	 */
	public LayoutNode(EntityBase host2, int dsc, int features) {
		super(host2, dsc, features);
		kind = dsc;
		variant = features;
		layoutIndex = -1;
		setFlag(1024); // entity visible
		if (this instanceof Renderable)
			setFlag(2048);
	}

	protected static RenderNode createRenderNode() {
		return new RenderNode();
	}

	/**
	 * Releases every node in the list that lacks flag 4. Release can either park a node in the
	 * host overlay or dispose it.
	 */
	public static void disposeNodes(Itemset items) {
		int count = items.getSize();
		for (int i = 0; i < count; ++i) {
			final LayoutNode node = (LayoutNode) items.get(i);
			if (!node.hasFlag(4))
				node.release();
		}

	}

	/**
	 * Recurses up the parent chain until it reaches the top or the node given as the stop, then
	 * builds the transform on the way back down. The top step resets transform when its local
	 * bounds are null or identity, and otherwise concatenates them. Each lower level applies its
	 * own non-identity bounds through applyOther. For a chain stop->A->this, A starts the
	 * transform and then this node's bounds are applied.
	 */
	private void accumulateBounds(LayoutNode node, Transform transform) {
		final Transform x = bounds;
		final LayoutNode parent2 = parent;
		if (parent2 == null || parent2 == node) {
			if (x == null || x.isIdentity())
				transform.reset();
			else
				transform.concatenate(x);
		} else {
			parent2.accumulateBounds(node, transform);
			if (x != null && !x.isIdentity())
				transform.applyOther(0, x);
		}
	}

	/**
	 * Returns this node's controller, or the nearest ancestor's when it has none; null if no node
	 * up the chain has one.
	 */
	private SceneController findOwner() {
		SceneController controller = owner2;
		if (controller == null) {
			final LayoutNode parent2 = parent;
			if (parent2 != null)
				controller = parent2.findOwner();
		}
		return controller;
	}

	/**
	 * With value false the result is always 0. Otherwise a positive count is returned as is and
	 * any other count gives 4: (6, true) is 6, (0, true) is 4.
	 */
	static int defaultSpacing(int count, boolean value) {
		return (!value ? 0 : count > 0 ? count : 4);
	}

	/**
	 * Descends only through children that have no controller. A child with a controller is linked
	 * under ownerController (relation true, and it has no parent controller yet) or unlinked from
	 * it (relation false, and it has one), and its subtree is not entered, since that controller
	 * carries it.
	 */
	private void syncOwnerChildren(SceneController ownerController, boolean relation) {
		if (children != null) {
			int count = children.getCount();
			if (count > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				for (int size = 0; i < count; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						SceneController controller = ref.owner2;
						if (controller == null)
							ref.syncOwnerChildren(ownerController, relation);
						else {
							final LayoutNode owner3 = controller.parent;
							if (relation) {
								if (owner3 == null)
									ownerController.appendChild(controller);
							} else if (owner3 != null)
								ownerController.removeChild2(controller);
						}
						++i;
					}
				}
			}
		}
	}

	/**
	 * The controller link is dropped while the old parent is still set, because updateOwnerLink
	 * finds the target controller through the parent field. Kind-10 nodes skip the controller
	 * linking entirely. syncChildren asks both the old and the new parent to redraw.
	 */
	private void reparent(LayoutNode parent, boolean syncChildren) {
		boolean isController = getKind() == 10;
		if (this.parent != null) {
			if (!isController) {
				if (owner2 != null && owner2.isDirty())
					owner2.setPendingState(2);
				updateOwnerLink(false, null);
			}
			if (syncChildren)
				this.parent.requestRedraw();
		}
		this.parent = parent;
		if (parent != null) {
			if (!isController)
				updateOwnerLink(true, null);
			if (syncChildren)
				this.parent.requestRedraw();
		}
	}

	/**
	 * When this node has no controller, its descendants' controllers are moved under or out of the
	 * parent's controller. When it has one, that controller is appended to or removed from the
	 * parent's controller. A non-null origin also re-syncs descendants: on unlink, the
	 * descendants' controllers are taken out of this controller; on link, they are first taken out
	 * of the parent's controller. Then syncOwnerChildren runs for this controller.
	 */
	private void updateOwnerLink(boolean state, LayoutNode origin) {
		final SceneController controller = owner2;
		final LayoutNode parent2 = parent;
		SceneController controller2;
		if (parent2 == null)
			controller2 = null;
		else
			controller2 = parent2.findOwner();
		if (controller == null) {
			if (controller2 != null)
				syncOwnerChildren(controller2, state);
		} else {
			if (controller2 != null) {
				if (!state) {
					controller2.removeChild2(controller);
					if (origin != null)
						syncOwnerChildren(controller, false);
					return;
				}
				controller2.appendChild(controller);
				if (origin == null)
					return;
				syncOwnerChildren(controller2, false);
			}
			syncOwnerChildren(controller, state);
		}
	}

	/**
	 * Clears this node's state bit 2. Each child with bit 1 is then rebuilt from its own
	 * render-node bounds, and each child with only bit 2 is refreshed.
	 */
	private void relayoutChildren() {
		clearStateFlags(2, 2);
		if (children != null) {
			int count = children.getCount();
			if (count > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				for (int size = 0; i < count; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						if (ref.hasStateFlags(2, 1))
							ref.updateBounds(ref.renderNode.getBounds());
						else if (ref.hasStateFlags(2, 2))
							ref.refresh();
						++i;
					}
				}
			}
		}
	}

	/**
	 * Scans the first getCount slots for a child that NodeUtil.compareParent rates 2 (deep) or 1.
	 * The first match is replaced in place. With no match the child goes to slot count, and the
	 * returned index then equals that count.
	 */
	private int replaceOrAddChild(LayoutNode child, boolean deep) {
		final LayoutNode[] objs = (LayoutNode[]) children.getItems();
		final int query = (deep ? 2 : 1);
		int count = children.getCount();
		int i;
		for (i = 0; i < count; ++i) {
			if (NodeUtil.compareParent(objs[i], child) == query) {
				replaceChildAt(i, child);
				break;
			}
		}
		if (i == count)
			setChildAt(count, child);
		return i;
	}

	private final void drawChildren(RenderSink sink, RenderContext ctx) {
		renderNodes(children, sink, ctx, true);
	}

	/**
	 * Draws only children that have a render node and the visible flag, each with its outer
	 * transform. When stencil is true the walk starts at the last slot and moves toward slot 0.
	 */
	public static void renderNodes(Itemset list, RenderSink sink, RenderContext visitor, boolean stencil) {
		if (list != null) {
			int count = list.getCount();
			if (count > 0) {
				LayoutNode[] objs = (LayoutNode[]) list.getItems();
				int i = 0;
				int step = 1;
				int size;
				// walk the slots from the last one backwards when requested
				if (stencil) {
					size = list.getSize() - 1;
					step = -1;
				} else
					size = 0;
				while (i < count) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						if (ref.renderNode != null && ref.hasFlag(1024))
							BoxUtil.drawNode(ref, ref.outerBounds, sink, visitor);
						++i;
					}
					size += step;
				}
			}
		}
	}

	@Override
	public void addChild(LayoutNode child) {
		appendChild(child);
	}

	/**
	 * The first attachment is stored bare. The second turns the field into an AttachmentList
	 * holding both. Adding an AnimMapperState sets flag 512.
	 */
	public final void addAttachment(Attachment attachment) {
		if (attachments == null)
			attachments = attachment;
		else {
			AttachmentList attachments2;
			if (!(attachments instanceof AttachmentList)) {
				attachments2 = new AttachmentList(4, 8);
				attachments2.add(attachments);
				attachments = attachments2;
			} else
				attachments2 = (AttachmentList) attachments;
			attachments2.add(attachment);
		}
		if (attachment instanceof AnimMapperState)
			setFlag(512);
	}

	/**
	 * State bit 256 draws the node at the origin. Bit 512 treats the node as a PaintSource: its
	 * display frame is drawn into the scratch stack, and if that collected anything, the node is
	 * drawn at the negated sink offset with the depth of the first collected entry.
	 */
	public void renderSelf(RenderSink sink, float maxDepth, RenderContext visitor) {
		if (hasStateFlags(2, 256)) {
			BoxUtil.drawAt(this, Vector3.ORIGIN, maxDepth, visitor, 0);
		} else if (hasStateFlags(2, 512)) {
			final LayoutNode cell = ((PaintSource) this).getDisplayFrame();
			final Itemset list = scratchList;
			list.clear();
			scratchMatrix.fillFrom(list, originVector);
			BoxUtil.drawNode(cell, cell.getOuterBounds(), sink, scratchMatrix);
			if (list.getSize() > 0) {
				scratchVector.set(-sink.offsetX, -sink.offsetY, -sink.offsetZ);
				BoxUtil.drawAt(this, scratchVector, scratchMatrix.peek().getAt(0), visitor, 0);
			}
			scratchMatrix.reset();
		}
	}

	/**
	 * Children are released before this node leaves its parent. The controller is disposed last
	 * and then dropped.
	 */
	@Override
	public void dispose() {
		disposeChildren();
		if (parent != null)
			parent.removeChild2(this);
		super.dispose();
		if (owner2 != null) {
			owner2.dispose();
			owner2 = null;
		}
	}

	/**
	 * getMarkedBounds marks the node dirty, and child 1 of its transform serves as the work
	 * matrix. That matrix gets the transform relative to node, or the outer transform when node is
	 * null. positionType 2 feeds the matrix's translation to setVecTriple; the other types feed a
	 * basis vector to setVecPair, with type 1 zeroing that vector first. The work child is
	 * selected at the end.
	 */
	public void positionRelativeTo(LayoutNode node) {
		final Transform box = getMarkedBounds();
		final Transform transform = box.getChild(1);
		box.clearDirty();
		if (node == null)
			transform.concatenate(getOuterBounds());
		else
			node.mergeBoundsWith(this, transform);
		if (positionType == 2) {
			transform.readTranslation(scratchVector);
			box.setVecTriple(Vector3.AXIS_X, scratchVector, Vector3.ZERO);
		} else {
			((Matrix4) transform).getBasis(null, null, scratchVector, 0, false);
			if (positionType == 1)
				scratchVector.zero();
			box.setVecPair(scratchVector, Vector3.ZERO);
		}
		box.selectChild(1);
	}

	/**
	 * Null or empty bounds give distance 0. Ray probes test a BoundsCache wrapper, which is
	 * released right after the test.
	 */
	public float hitDistance(Probe probe, Vector3 dst) {
		final Bounds bounds = getBoundingBox();
		float distance;
		if (bounds == null || bounds.isEmpty())
			distance = 0.0F;
		else if (probe instanceof ProbeRay) {
			distance = BoundsCache.wrap(bounds).distanceTo(probe, dst);
			BoundsCache.release();
		} else
			distance = bounds.distanceTo(probe, dst);
		return distance;
	}

	@Override
	public void removeChild(LayoutNode child) {
		removeChild2(child);
	}

	protected Bounds createClipBounds(Bounds input, Bounds result) {
		return null;
	}

	public boolean isTouchable() {
		return hasStateFlags(2, 16384);
	}

	/**
	 * For state bit 1 the bounds are rebuilt: from Bounds.EMPTY when hasStateFlags(2, 132) holds,
	 * otherwise from the render node's current bounds. Only bit 2 triggers a relayout of the
	 * children.
	 */
	@Override
	public void refresh() {
		if (hasStateFlags(2, 1))
			updateBounds(hasStateFlags(2, 132) ? Bounds.EMPTY : renderNode.getBounds());
		else if (hasStateFlags(2, 2))
			relayoutChildren();
	}

	/**
	 * False when the node has no child list.
	 */
	public final boolean containsChild(LayoutNode child) {
		return children == null ? false : children.indexOf(child, 0) != -1;
	}

	public boolean acceptsChild(LayoutNode child) {
		return false;
	}

	/**
	 * With flag 262144 the node is detached and handed to the host overlay instead of being
	 * disposed.
	 */
	@Override
	public void release() {
		if (hasFlag(262144)) {
			if (parent != null)
				parent.removeChild2(this);
			getHost().getOverlay().add(this);
		} else
			dispose();
	}

	public boolean needsRedraw() {
		return hasFlag(131072);
	}

	/**
	 * Setting a policy raises flag 256, which makes the next refreshState recompute the measuring
	 * flags 64 and 128.
	 */
	@Override
	public void attachState(TrackEvaluator measurer) {
		layoutPolicy = measurer;
		EntityPool.propagateFlags(this, 0, 256);
	}

	public SceneController getController() {
		return getControllerOrCreate(0);
	}

	public boolean needsLayoutPass() {
		return hasFlag(4096);
	}

	/**
	 * When the node has no controller, the host creates one of kind 10 with the given bias, and it
	 * is linked through setController.
	 */
	public SceneController getControllerOrCreate(int bias) {
		if (owner2 == null)
			setController((SceneController) getHost().create(10, bias, null));
		return owner2;
	}

	public final boolean hasAttachment(Attachment attachment) {
		return (attachments instanceof AttachmentList ? ((AttachmentList) attachments).contains(attachment)
				: attachment == attachments);
	}

	@Override
	public LayoutNode getChild(int index) {
		return getChildAt(index);
	}

	public SceneController createController() {
		return null;
	}

	protected void onBoundsUpdated(Bounds bounds2) {
	}

	public Object getUserData() {
		return null;
	}

	/**
	 * Without a policy this returns Integer.MAX_VALUE, which never lowers the minimum in
	 * distanceAt.
	 */
	protected int computeMeasuredSize(int refValue) {
		return (layoutPolicy == null ? Integer.MAX_VALUE : layoutPolicy.evaluate(this, refValue));
	}

	protected boolean hasMeasurer() {
		return layoutPolicy != null;
	}

	protected void onLayoutChanged(int oldIndex, int newIndex) {
	}

	public void markLayoutDirty(LayoutNode layoutNode) {
		setFlag(4096);
	}

	@Override
	public void begin(Recyclable facade) {
	}

	@Override
	public final Bounds getBoundingBox() {
		if (renderNode == null)
			return null;
		return renderNode.getBounds();
	}

	/**
	 * Walks from the last slot toward slot 0. A released child may take itself out of this list,
	 * and going backwards means that removal never shifts a slot the walk has yet to reach.
	 */
	public final void disposeChildren() {
		if (children != null) {
			int count = children.getCount();
			if (count > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = children.getSize() - 1;
				for (int size = 0; size < count;) {
					LayoutNode ref = objs[i];
					if (ref != null) {
						ref.release();
						++size;
					}
					--i;
				}
			}
		}
	}

	public void refreshLayoutIndex(int index) {
		setLayoutIndex(index);
	}

	/**
	 * Returns true when the list is null or empty, and false if any slot gave back no child.
	 */
	public boolean detachAllChildren() {
		boolean result;
		if (children == null)
			result = true;
		else {
			int count = children.getCount();
			if (count <= 0)
				result = true;
			else {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				result = true;
				final boolean single = hasOption(16);
				// removed slots shift the rest down, so the index only advances otherwise
				int size = 0;
				while (i < count) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						if (detachChildAt(size) == null)
							result = false;
						++i;
					}
					if (!single)
						++size;
				}
			}
		}
		return result;
	}

	public final void addAttachmentIfMissing(Attachment attachment) {
		if (!hasAttachment(attachment))
			addAttachment(attachment);
	}

	/**
	 * Option 16 removes the slot and shifts the later ones down; without it the slot is left
	 * empty.
	 */
	public final LayoutNode detachChildAt(int index) {
		return extractChildAt(index, hasOption(16));
	}

	public boolean intersectsChildren(Bounds bounds2) {
		if (children == null)
			return false;
		return EntityPool.intersectsAny(bounds2, (LayoutNode[]) children.getItems(), children.getCount());
	}

	/**
	 * The detached child gets no parent and a redraw request to this node. Flag 32, which
	 * setChildAt sets, is cleared once no children remain, and flag 256 is propagated so the
	 * measuring flags are recomputed.
	 */
	public LayoutNode extractChildAt(int index, boolean single) {
		final LayoutNode ref = (LayoutNode) (single ? children.removeAt(index) : children.setAt(null, index));
		if (ref != null) {
			ref.reparent(null, true);
			if (children.getCount() == 0)
				clearFlag(32);
			EntityPool.propagateFlags(this, 0, 256);
		}
		return ref;
	}

	/**
	 * Returns null when child is not in the list. The child list must exist.
	 */
	public final LayoutNode removeChild2(LayoutNode child) {
		int i = children.indexOf(child, 0);
		return (i == -1 ? null : detachChildAt(i));
	}

	public final TrackEvaluator getMeasurer() {
		return layoutPolicy;
	}

	public void detachAll() {
		detachAllChildren();
	}

	/**
	 * The first pass recurses at once into children with state bit 1, unless hasStateFlags(2, 48)
	 * holds. Those children are left for the second pass, and the ones with bit 16 are counted in
	 * i. Then the node's own bounds are chosen: clip bit 4 asks createClipBounds, and bit 128
	 * widens to the children. A base node with only bit 4 set gets null from createClipBounds, so
	 * its render node gets setSlot(0). The second pass gives the deferred children the final
	 * bounds. Bit 1 is cleared last.
	 */
	public final void updateBounds(Bounds childBounds) {
		Bounds bounds2 = null;
		Bounds bounds3;
		if (childBounds != null) {
			int count = (children != null ? children.getCount() : 0);
			LayoutNode[] objs;
			int i;
			if (count > 0) {
				objs = (LayoutNode[]) children.getItems();
				i = 0;
				int j, k;
				for (j = 0, k = 0; j < count; ++k) {
					LayoutNode ref = objs[k];
					if (ref != null) {
						if (ref.hasStateFlags(2, 1)) {
							if (ref.hasStateFlags(2, 48)) {
								if (ref.hasStateFlags(2, 16))
									++i;
							} else
								ref.updateBounds(childBounds);
						} else if (ref.hasStateFlags(2, 2))
							relayoutChildren();
						++j;
					}
				}
			} else {
				objs = null;
				i = 0;
			}
			// Borrows a pooled Bounds, which is returned by the Bounds.release call near the end
			// of the method.
			bounds3 = Bounds.obtain();
			final boolean bits1 = hasStateFlags(2, 4); // content clipped
			final boolean bits2 = hasStateFlags(2, 128); // expanded to children
			if (bits1)
				bounds2 = createClipBounds(childBounds, bounds3);
			if (bits2) {
				// Widening happens only when some children were not deferred (count - i > 0). A
				// null clip then starts from cleared bounds, which are kept only if
				// intersectsChildren reports a hit.
				if (count - i > 0) {
					onBoundsUpdated(bounds2);
					if (bounds2 != null) {
						if (bounds2 != bounds3) {
							bounds3.unionWith(bounds2);
							childBounds = bounds3;
						} else
							childBounds = bounds2;
						intersectsChildren(childBounds);
					} else {
						bounds3.clear();
						if (intersectsChildren(bounds3))
							childBounds = bounds3;
						else
							childBounds = bounds2;
					}
				} else
					childBounds = bounds2;
			} else if (bounds2 != null || bits1)
				childBounds = bounds2;
			if (i > 0) {
				int j, k;
				for (j = 0, k = 0; j < count; ++k) {
					LayoutNode ref = objs[k];
					if (ref != null) {
						if (ref.hasAnyStateFlags(2, 17))
							ref.updateBounds(childBounds);
						++j;
					}
				}
			}
			if (childBounds != null && !bits2)
				onBoundsUpdated(childBounds);
			bounds2 = childBounds;
		} else
			bounds3 = null;
		// Null bounds reset the render node's slot. Otherwise the render node takes the bounds,
		// and an interaction handler, if present, is updated from them.
		final RenderNode renderNode2 = renderNode;
		if (bounds2 == null)
			renderNode2.setSlot(0);
		else {
			renderNode2.setBounds(bounds2);
			if (interactionHandler != null)
				updateRenderBounds();
		}
		if (bounds3 != null)
			Bounds.release();
		clearStateFlags(2, 1);
	}

	/**
	 * Uses child 1 of this node's transform as the work matrix and selects it afterwards.
	 */
	public final Bounds computeChildBounds(LayoutNode node, Bounds bounds, Bounds result) {
		final Transform box = getBoundsBox();
		result = computeBoundingBox(node, bounds, result, box.getChild(1));
		box.selectChild(1);
		return result;
	}

	public final void removeAttachment(Attachment attachment) {
		if (attachments == attachment)
			attachments = null;
		else if (attachments instanceof AttachmentList)
			((AttachmentList) attachments).remove(attachment);
		if (attachment instanceof AnimMapperState)
			clearFlag(512);
	}

	/**
	 * The center is mapped as a point (w 1) and the three edge vectors as directions (w 0). The
	 * half-size on each axis is half of ColorUtil.extent over that axis's three mapped components.
	 * The result is centered on the mapped center, so a rotated box gets an axis-aligned box that
	 * encloses it. A null bounds argument uses this node's own bounds. A new Bounds is made when
	 * result is null, and the four pooled vectors are released.
	 */
	public Bounds computeBoundingBox(LayoutNode node, Bounds bounds, Bounds result, Transform transform) {
		mergeBoundsWith(node, transform);
		if (bounds == null)
			bounds = getBoundingBox();
		final Vector3 a = Vector3.obtain();
		final Vector3 b = Vector3.obtain();
		final Vector3 c = Vector3.obtain();
		final Vector3 d = Vector3.obtain();
		bounds.getCenterInto(a);
		transform.transformPoint(a, 1);
		b.set(bounds.getWidth(), 0.0F, 0.0F);
		c.set(0.0F, bounds.getHeight(), 0.0F);
		d.set(0.0F, 0.0F, bounds.getDepth());
		transform.transformPoint(b, 0);
		transform.transformPoint(c, 0);
		transform.transformPoint(d, 0);
		float dx = ColorUtil.extent(b.x, c.x, d.x) / 2.0F;
		float dy = ColorUtil.extent(b.y, c.y, d.y) / 2.0F;
		float dz = ColorUtil.extent(b.z, c.z, d.z) / 2.0F;
		if (result == null)
			result = new Bounds();
		float cx, cy, cz;
		cx = a.x;
		cy = a.y;
		cz = a.z;
		result.setExtents(cx - dx, cy - dy, cz - dz, cx + dx, cy + dy, cz + dz);
		Vector3.releaseTemps(4);
		return result;
	}

	/**
	 * Goes from the last position down, so removing an attachment never shifts one that is still
	 * to be checked.
	 */
	public void clearOverlays() {
		int i;
		for (i = getAttachmentCount() - 1; i >= 0; --i) {
			Attachment attachment = getAttachmentAt(i);
			if (attachment instanceof AnimMapperState)
				removeAttachment(attachment);
		}
	}

	public final RenderNode getRenderNode() {
		return renderNode;
	}

	/**
	 * A null newChild only detaches oldChild. Without flag 32768, or with a single child, or when
	 * NodeUtil.sameGroup holds, newChild takes the same slot. Otherwise oldChild's slot is removed
	 * with shifting and newChild goes through the deep replace-or-add search.
	 */
	public final void replaceChild(LayoutNode oldChild, LayoutNode newChild) {
		final int i = indexOfChild(oldChild);
		if (newChild == null) {
			detachChildAt(i);
			return;
		}
		if (!hasFlag(32768) || children.getCount() == 1 || NodeUtil.sameGroup(oldChild, newChild))
			setChildAt(i, newChild);
		else {
			extractChildAt(i, true);
			replaceOrAddChild(newChild, true);
		}
	}

	@Override
	public Object copy() {
		return new LayoutNode(this);
	}

	protected ItemsetFactory createChildListFactory() {
		return NodeArrayFactory.getInstance();
	}

	/**
	 * The controller receives the render node only when it belongs to this node.
	 */
	public void setRenderNode(RenderNode renderNode) {
		this.renderNode = renderNode;
		if (owner2 != null && owner2.getOwnerNode() == this)
			owner2.setRenderNode(renderNode);
		requestRedraw();
	}

	public final LayoutNode getChildAt(int index) {
		return children == null ? null : (LayoutNode) children.get(index);
	}

	public final void requestRedraw() {
		EntityPool.scheduleRedraw(this);
	}

	/**
	 * A null child means detach. An index inside the size replaces the slot, and the previous
	 * occupant loses its parent. A larger index grows the list first: size 3, index 5 grows it by
	 * 2 before the add. The child is marked dirty and flag 256 is propagated. A child with flag
	 * bits 24576 also propagates 16384, the bit updateFocusChain needs before it descends into
	 * children.
	 */
	public LayoutNode setChildAt(int index, LayoutNode child) {
		if (child == null)
			return detachChildAt(index);
		LayoutNode result;
		if (index > children.getCapacity())
			children.ensureCapacity(index + 1);
		int size = children.getSize();
		result = null;
		if (index < size) // replace
		{
			result = (LayoutNode) children.setAt(child, index);
			if (result != null)
				result.reparent(null, true);
		} else {
			if (index > size)
				children.grow(index - size);
			children.add(child);
		}
		child.reparent(this, true);
		child.markDirty();
		EntityPool.propagateFlags(this, 0, 256);
		if (child.hasFlag(24576))
			EntityPool.propagateFlags(this, 0, 16384);
		setFlag(32);
		return result;
	}

	public final int indexOfChild(LayoutNode child) {
		return children.indexOf(child, 0);
	}

	/**
	 * Fills consecutive indices from position on; a null entry detaches whatever sits at that
	 * index.
	 */
	public final void addChildrenAt(int position, LayoutNode[] refs) {
		for (int i = 0; i < refs.length; ++i)
			setChildAt(position + i, refs[i]);
	}

	/**
	 * Counts only non-empty slots, so index is an ordinal and not a slot number: for slots [A,
	 * empty, B], index 1 gives B.
	 */
	public LayoutNode getChildAtSlot(int index) {
		if (children != null) {
			final int total = children.getCount();
			if (total > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				for (int size = 0; i < total; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						if (i == index)
							return ref;
						++i;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Out-of-range values are clamped: 300 stores 255 and -5 stores 0.
	 */
	public void setOpacity(int opacity) {
		this.opacity = (short) ColorUtil.clamp(opacity, 0, 255);
	}

	public final Itemset getChildList() {
		return children;
	}

	public void propagateContext(RootNode root) {
		if (children != null) {
			int count = children.getCount();
			if (count > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				for (int size = 0; i < count; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						ref.propagateContext(root);
						++i;
					}
				}
			}
		}
	}

	public final int getOpacity() {
		return opacity;
	}

	/**
	 * Climbs to the topmost ancestor; returns null when that node is not a RootNode.
	 */
	public RootNode findRootNode() {
		LayoutNode root = this;
		while (true) {
			final LayoutNode parent2 = root.parent;
			if (parent2 == null)
				break;
			root = parent2;
		}
		return (root instanceof RootNode ? (RootNode) root : null);
	}

	/**
	 * The old controller is unlinked only when it is actually in the tree (the node has a parent,
	 * or the controller has children). Passing parent as the origin makes updateOwnerLink re-sync
	 * the descendants as well. The new controller is attached and linked under the same condition.
	 */
	public void setController(SceneController owner) {
		if (owner2 != null && owner != owner2 && (parent != null || owner2.getChildCount2() > 0))
			updateOwnerLink(false, parent);
		owner2 = owner;
		if (owner != null) {
			final SceneController controller = owner2;
			controller.attach(this);
			if (parent != null || owner2.getChildCount2() > 0)
				updateOwnerLink(true, parent);
		}
	}

	public final SceneController peekController() {
		return owner2;
	}

	public void ensureController() {
		if (peekController() == null)
			createController();
	}

	public final int getChildCount2() {
		return children == null ? 0 : children.getCount();
	}

	/**
	 * Counts non-empty slots whose child has the visible flag.
	 */
	public int countEnabledChildren() {
		int res = 0;
		if (children != null) {
			int total = children.getCount();
			if (total > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				for (int size = 0; i < total; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						if (ref.hasFlag(1024))
							++res;
						++i;
					}
				}
			}
		}
		return res;
	}

	@Override
	public final boolean isVisible() {
		return hasFlag(1024); // entity visible
	}

	public final int getAttachmentCount() {
		return (attachments instanceof AttachmentList ? ((AttachmentList) attachments).size()
				: (attachments == null ? 0 : 1));
	}

	protected void applyBounds(SceneNode distribution, Bounds bounds) {
		distribution.draw(bounds);
	}

	public final LayoutNode getParent() {
		return parent;
	}

	public void setInputListener(PropertyReader controller) {
	}

	@Override
	public int getChildCount() {
		return getChildCount2();
	}

	@Override
	protected int getTypeCode() {
		return 3;
	}

	public final SceneNode getInteractionHandler() {
		return interactionHandler;
	}

	/**
	 * Attachments may refuse the change, and then nothing is modified and false is returned. An
	 * accepted change zeroes scrollOffset, clears flag 4096, runs the onLayoutChanged hook and
	 * then notifies the attachments, with old and new index.
	 */
	public final boolean setLayoutIndex(int _layoutIndex) {
		int index = layoutIndex;
		if (attachments != null && !attachments.onLayoutIndexChanged(this, index, _layoutIndex))
			return false;
		layoutIndex = _layoutIndex;
		scrollOffset = 0;
		clearFlag(4096);
		onLayoutChanged(index, layoutIndex);
		if (attachments != null)
			attachments.onLayoutIndexSet(this, index, layoutIndex);
		return true;
	}

	/**
	 * Maps result, or the origin of a new vector, through the transform between self and this
	 * node. Child 1 of this node's transform is the work matrix and is selected afterwards.
	 */
	public Vector3 computeOffsetFrom(LayoutNode self, Vector3 result) {
		Transform w = getBoundsBox();
		Transform mat = w.getChild(1);
		mergeBoundsWith(self, mat);
		if (result == null)
			result = new Vector3();
		mat.transformPoint(result, 1);
		w.selectChild(1);
		return result;
	}

	/**
	 * The controller receives the transform only when it belongs to this node; setOuterBounds does
	 * the same.
	 */
	public void setBoundsBox(Transform w) {
		bounds = w;
		if (owner2 != null && owner2.getOwnerNode() == this)
			owner2.setBounds(w);
	}

	@Override
	public int distanceAt(int distance) {
		// Flag 64 includes this node's own policy, and flag 128 includes its children;
		// refreshState sets both. Children with flag 1 measure from their own scrollOffset.
		// Example: a policy result of 50 and children giving 30 and 80 store and return 30.
		int minDistance = (hasFlag(64) ? computeMeasuredSize(distance) : Integer.MAX_VALUE);
		if (hasFlag(128)) {
			int total = children.getCount();
			if (total > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				for (int size = 0; i < total; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						int childDistance = (ref.hasFlag(1) ? ref.distanceAt(ref.scrollOffset)
								: ref.distanceAt(distance));
						if (childDistance < minDistance)
							minDistance = childDistance;
						++i;
					}
				}
			}
		}
		minimumSize = minDistance;
		return minDistance;
	}

	public void setInputHandler(PropertyWriter client) {
	}

	public void setOuterBounds(Transform x) {
		outerBounds = x;
		if (owner2 != null && owner2.getOwnerNode() == this)
			owner2.setOuterBounds(x);
	}

	public final SceneBase getHost() {
		return (SceneBase) getOwner();
	}

	/**
	 * The node's controller, if any, follows the same visibility.
	 */
	public void setVisibleFlag(boolean value) {
		if (value) {
			setFlag(1024);
			if (owner2 != null)
				owner2.setVisibleFlag(true);
		} else {
			clearFlag(1024); // entity visible
			if (owner2 != null)
				owner2.setVisibleFlag(false);
		}
	}

	public final int getLayoutIndex() {
		return layoutIndex;
	}

	/**
	 * Returns true only when the visibility actually changed.
	 */
	public final boolean updateVisibleFlag(boolean isVisible) {
		if (hasFlag(1024) != isVisible)
		{
			setVisibleFlag(isVisible);
			return true;
		}
		return false;
	}

	protected int getDefaultWidth() {
		return 0;
	}

	/**
	 * Bit 32768 makes applyLayout treat the node as marked, and 131072 lets it push the local
	 * transform to the interaction handler. The parent gets 65536 so that a pass starting above it
	 * walks down to this node.
	 */
	public final void markDirty() {
		markStateFlags(2, 32768 | 131072);
		EntityPool.propagateFlags(parent, 2, 65536);
	}

	public final Attachment getAttachmentAt(int position) {
		if (attachments instanceof AttachmentList)
			return ((AttachmentList) attachments).get(position);
		if (attachments != null && position == 0)
			return attachments;
		return null;
	}

	/**
	 * A node with flag 8192 is positioned against its anchor node, or against node when it has no
	 * anchor. The walk continues into the children only where flag 16384 is set.
	 */
	public void updateFocusChain(LayoutNode node) {
		if (hasFlag(8192)) {
			if (anchorNode == null)
				positionRelativeTo(node);
			else
				positionRelativeTo(anchorNode);
		}
		if (children != null && hasFlag(16384)) {
			int count = children.getCount();
			if (count > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				for (int size = 0; i < count; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						ref.updateFocusChain(node);
						++i;
					}
				}
			}
		}
	}

	protected int getDefaultHeight() {
		return 0;
	}

	/**
	 * Every child is refreshed, even after one has returned true, so each subtree's flags get
	 * updated. Flag 64 records whether a policy exists and flag 128 whether any child measures.
	 * Without flag 256 the cached answer is whether either of those bits (192) is set.
	 */
	public boolean refreshState() {
		if (hasFlag(256)) // dirty layout
		{
			clearFlag(256);
			final boolean hasMeasurer = hasMeasurer();
			setFlagValue(64, hasMeasurer);
			boolean hasModelers;
			if (children == null)
				hasModelers = false;
			else {
				int count = children.getCount();
				if (count <= 0)
					hasModelers = false;
				else {
					LayoutNode[] objs = (LayoutNode[]) children.getItems();
					int i = 0;
					hasModelers = false;
					for (int size = 0; i < count; ++size) {
						LayoutNode ref = objs[size];
						if (ref != null) {
							if (ref.refreshState())
								hasModelers = true;
							++i;
						}
					}
				}
			}
			setFlagValue(128, hasModelers);
			return hasMeasurer || hasModelers;
		}
		return hasFlag(192);
	}

	public final int getScrollOffset() {
		return scrollOffset;
	}

	/**
	 * The controller always gets the mask. Children get it only when they have flag 1 and this
	 * node is not kind 10. Timed tasks get it unless layoutIndex is 1.
	 */
	@Override
	public void setMask(int mask) {
		super.setMask(mask);
		if (owner2 != null)
			owner2.setMask(mask);
		if (children != null && getKind() != 10) {
			int total = children.getCount();
			if (total > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				for (int size = 0; i < total && size < objs.length; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						if (ref.hasFlag(1))
							ref.setMask(mask);
						++i;
					}
				}
			}
		}
		if (layoutIndex != 1 && timedTasks != null)
			Propagator.propagate(timedTasks, mask);
	}

	@Override
	protected void onDispose() {
		super.onDispose();
		if (layoutPolicy != null)
			layoutPolicy.clear();
	}

	public final Transform getBoundsBox() {
		return bounds;
	}

	/**
	 * State bit 4096 feeds the handler this node's own bounds, and 8192 feeds it the display
	 * frame's bounds.
	 */
	public final void updateRenderBounds() {
		if (hasStateFlags(2, 4096))
			applyBounds(interactionHandler, getBoundingBox());
		else if (hasStateFlags(2, 8192))
			applyBounds(interactionHandler, ((PaintSource) this).getDisplayFrame().getBoundingBox());
	}

	@Override
	protected void onEvent(int delta) {
		// Marks the node the way markDirty does but without bit 131072, so applyLayout will not
		// push the transform to the handler for this change.
		if (interactionHandler != null && interactionHandler.getOwner() != null
				&& interactionHandler.accepts(bounds)) {
			markStateFlags(2, 32768);
			EntityPool.propagateFlags(parent, 2, 65536);
		}
		// Only a successful setLayoutIndex clears 4096, so a vetoed change is tried again on the
		// next event.
		if (needsLayoutPass())
			setLayoutIndex(getDefaultHeight());
		// Added after any layout-index update, which resets the offset, so after a successful pass
		// the offset equals this delta.
		scrollOffset += delta;
	}

	public final Transform getMarkedBounds() {
		markDirty();
		return bounds;
	}

	public void applyLayout(MatrixStack stack, boolean isMarked) {
		final Transform child1 = bounds;
		final boolean hasBounds = (child1 == null ? false : !child1.isIdentity());
		Transform child2;
		// The stack is pushed for non-identity bounds or for distinct outer bounds of a marked
		// node, and the pop at the end runs whenever a push happened, so pushes and pops stay matched.
		if (hasBounds) {
			child2 = stack.push();
			child2.applyOther(0, bounds);
		} else
			child2 = null;
		// A marked node sends its outer transform to the render node. It sends the local transform
		// to the handler only if bit 131072 is set.
		if (isMarked) {
			if (outerBounds != null && outerBounds != bounds) {
				if (child2 == null)
					child2 = stack.pushNew();
				outerBounds.concatenate(child2);
			}
			if (renderNode != null)
				renderNode.apply(outerBounds);
			if (interactionHandler != null && interactionHandler.getOwner() != null
					&& hasStateFlags(2, 131072))
				interactionHandler.applyTransform(bounds);
		}
		// The bits are cleared before the children are visited, so a child that marks its parent
		// during the pass sets them again for the next pass.
		clearStateFlags(2, 32768 | 65536 | 131072);
		if (children != null) {
			int count = children.getCount();
			if (count > 0) {
				LayoutNode[] objs = (LayoutNode[]) children.getItems();
				int i = 0;
				for (int size = 0; i < count; ++size) {
					LayoutNode ref = objs[size];
					if (ref != null) {
						// Under a marked node every child is laid out as marked. Otherwise only
						// children with 32768 or 65536 are entered, and only those with 32768
						// count as marked.
						if (isMarked || ref.hasStateFlags(2, 32768 | 65536))
							ref.applyLayout(stack, isMarked || ref.hasStateFlags(2, 32768));
						++i;
					}
				}
			}
		}
		if (child2 != null)
			stack.pop();
	}

	/**
	 * Returns false when resolveLink finds no link. In the direct case this node's chain is
	 * accumulated up to peer. In the reverse case peer's chain is accumulated up to this node and
	 * the result is invalidated. Otherwise both chains are built up to the common node in
	 * scratchNodes[0], with child 1 holding this node's part, and then combined.
	 */
	public boolean mergeBoundsWith(LayoutNode peer, Transform result) {
		final int direction = EntityPool.resolveLink(this, peer, scratchNodes);
		if (direction == 0)
			return false;
		if (LayoutFlags.isDirect(direction))
			accumulateBounds(peer, result);
		else if (LayoutFlags.isReverse(direction)) {
			peer.accumulateBounds(this, result);
			result.invalidate();
		} else {
			final Transform child = result.getChild(1);
			accumulateBounds(scratchNodes[0], child);
			peer.accumulateBounds(scratchNodes[0], result);
			result.invalidate();
			result.applyOther(0, child);
			result.selectChild(1);
		}
		return true;
	}

	public void accumulateOwnBounds(Transform result) {
		accumulateBounds(null, result);
	}

	/**
	 * Example: poolIndex 3 against flag word 1 with bit 1 set matches, provided the node is
	 * visible.
	 */
	@Override
	public boolean matches(Recyclable object) {
		return (hasFlag(1024) && checkTag(1, object.poolIndex, 1));
	}

	public final Transform getOuterBounds() {
		return outerBounds;
	}

	/**
	 * A positive count presizes the list to that many empty slots.
	 */
	public void initChildren(int count, int minGrow, int itemsGrow) {
		children = new Itemset(minGrow, itemsGrow, createChildListFactory());
		if (count > 0)
			children.setSize(count);
	}

	@Override
	public boolean applyValues(int id, float[] values) {
		// The curve op on the transform is tried first. Only if it fails do ids 15 (visible when
		// the value is at least 0.5) and 19 (opacity) apply. Opacity 0.5 gives (int) 127.5, which
		// is 127. Any other id returns false.
		boolean success = (bounds == null ? false : CurveFactory.applyDrawOp(bounds, id, values));
		if (success) {
			markDirty();
			if (parent != null)
				parent.requestRedraw();
		} else
			switch (id) {
			case 15:
				setVisibleFlag(values[0] >= 0.5F);
				success = true;
				break;
			case 19:
				setOpacity((int) (values[0] * 255.0F));
				success = true;
				break;
			}
		return success;
	}

	public void onChildrenChanged() {
	}

	/** Told once the node is made and its module's visitors have seen it (see EngineModule.obtain). */
	public void onReady() {
	}

	/**
	 * Example: (0, true) calls initChildren(0, 0, 4), because defaultSpacing turns a zero count
	 * into 4.
	 */
	public void initChildrenWithSpacing(int itemsGrow, boolean useDefault) {
		initChildren(itemsGrow, itemsGrow, defaultSpacing(itemsGrow, useDefault));
	}

	@Override
	public void render(RenderSink stencil, RenderContext visitor) {
		if (renderNode != null) {
			float maxDepth = renderNode.computeDistance(stencil);
			// A negative distance or Float.MAX_VALUE skips the whole node. Children are drawn
			// before the node itself unless state bits 512 or 1024 are set, and the node is drawn
			// only if the visitor accepts it.
			if (maxDepth >= 0.0F && maxDepth != Float.MAX_VALUE) {
				if (!hasStateFlags(2, 512 | 1024))
					drawChildren(stencil, visitor);
				if (visitor.accepts(this))
					renderSelf(stencil, maxDepth, visitor);
			}
		}
	}

	/**
	 * Returns -1 and adds nothing when there is no child list, or when there is no empty slot, no
	 * spare capacity and no free slot. Flag 32768 sends the child through the deep replace-or-add
	 * search instead.
	 */
	public final int appendChild(LayoutNode child) {
		int index = -1;
		if (children != null)
			if (hasFlag(32768))
				index = replaceOrAddChild(child, true);
			else {
				index = children.indexOf(null, 0);
				if (index == -1) {
					int size = children.getSize();
					if (children.getCapacity() > size) {
						children.setSize(size + 1);
						index = size;
					} else if (children.getFreeSlots() > 0) {
						index = children.getSize();
					}
				}
				if (index != -1)
					setChildAt(index, child);
			}
		return index;
	}

	public final int replaceChildAt(int index, LayoutNode node) {
		// Clears the slot before setChildAt fills it.
		children.clearAt(null, index);
		setChildAt(index, node);
		return index;
	}

	@Override
	public void reset() {
		// Only the local transform is reset; the outer transform is not touched unless it is the
		// same object.
		if (bounds != null)
			bounds.reset();
	}

	public void onChildrenAttached(Itemset children2, int offset) {
	}

	/**
	 * This accessor and the ones that follow all read the same three fields: kind, variant and
	 * key.
	 */
	public int getKind() {
		return kind;
	}

	/** Node3D and ParticleEmitterBase answer their own type here. */
	protected int getTypeId() {
		return kind;
	}

	public final int getType() {
		return kind;
	}

	protected int getNodeType() {
		return kind;
	}

	public final int getWidgetType() {
		return kind;
	}

	public final int getTagId() {
		return kind;
	}

	public final int getHandle() {
		return kind;
	}

	public final void setTypeId(int kind) {
		this.kind = kind;
	}

	public final int getVariant() {
		return variant;
	}

	public final int getSubtype() {
		return variant;
	}

	public final int getSlot() {
		return variant;
	}

	public final int getSubIndex() {
		return variant;
	}

	public final int getTag() {
		return variant;
	}

	public void setState(int variant) {
		this.variant = variant;
	}

	public final void setKey(int key) {
		this.key = key;
	}

	public final int getId() {
		return key;
	}

	/** This node or the first descendant, depth first, with the key; null when there is none. */
	public LayoutNode getNodeByKey(int key) {
		// Children are looked up by ordinal through getChildAtSlot, which rescans from slot 0 on
		// each call. A level with n children therefore reads about n squared over 2 slots.
		if (this.key == key)
			return this;
		for (int i = 0, n = getChildCount2(); i < n; i++) {
			LayoutNode child = getChildAtSlot(i);
			LayoutNode found = child == null ? null : child.getNodeByKey(key);
			if (found != null)
				return found;
		}
		return null;
	}

	public final LayoutNode getNode(int index) {
		return getChildAt(index);
	}

	public int getIndex() {
		return layoutIndex;
	}

	public final void setIndex(int index) {
		setLayoutIndex(index);
	}

	public void setVisible(boolean visible) {
		setVisibleFlag(visible);
	}

	public final LayoutNode getOwnerLayer() {
		return parent;
	}

	public final String getName() {
		return getLabel();
	}

	public final boolean hasAttribute(int word, int bits) {
		return hasFlags(word, bits);
	}

	public final void setAttribute(int word, int bits) {
		setFlags(word, bits);
	}

	public boolean hasOption(int bits) {
		return hasFlag(bits);
	}

	public final void setId(int id) {
		key = id;
	}

	/** The id a command node was made with; onCommand switches on it. */
	public final int getCommandId() {
		return key;
	}

	/** The controller that runs the node's action, made on first use. */
	public SceneController getAction() {
		return getController();
	}

	/** The local transform, marked for the next layout pass since callers move the node with it. */
	public final Transform getTransform() {
		return getMarkedBounds();
	}

	public final Transform getRotation() {
		return bounds;
	}

	/** The bounds the render node holds, under the names the callers use. */
	public Bounds getBounds() {
		return getBoundingBox();
	}

	public final Bounds getLocalBounds() {
		return getBoundingBox();
	}

	public final Bounds getSize() {
		return getBoundingBox();
	}

	/** The clip of a node whose content is clipped (state bit 4), else null: no clip. */
	public Bounds getClipBounds() {
		return hasStateFlags(2, 4) ? getBoundingBox() : null;
	}

	/** Gives the node new bounds, as its parent's bounds pass does. */
	public void setBounds(Bounds b) {
		updateBounds(b);
	}

	public final void setDrawBounds(Bounds b) {
		updateBounds(b);
	}

	public final void draw(Bounds b) {
		updateBounds(b);
	}

	public final void drawWith(Bounds b) {
		updateBounds(b);
	}

	/** Recomputes the bounds now, whether or not they were marked stale. */
	public final void updateBounds() {
		markStateFlags(2, 1);
		refresh();
	}

	/** Sets bits of a flag word, such as (2, 128): bounds grow to take in the children. */
	public final void setLimit(int word, int bits) {
		setFlags(word, bits);
	}

	/** Puts replacement in child's slot, or only removes child when replacement is null. */
	public final void removeChildWith(LayoutNode child, LayoutNode replacement) {
		replaceChild(child, replacement);
	}

	/** Renderable's draw for the nodes that draw themselves: it hands over to render. */
	public void draw(RenderContext context, Transform transform, int level) {
		render(context, transform, level);
	}

	/** Draws the node's own content; a plain node has none, its children are drawn by the view. */
	public void render(RenderContext context, Transform transform, int level) {
	}

	public Itemset getLayers() {
		return children;
	}

	/** True when the masked bits of the flag word equal those of value. */
	public final boolean checkTag(int word, int value, int mask) {
		// Example: flags 0b1010, value 0b0011 and mask 0b0010 compare 0b0010 with 0b0010, which
		// gives true.
		return (getFlags(word) & mask) == (value & mask);
	}
}
