/*
 * Editing overlay for the board returned by the level's active scene, meant to be finished by
 * concrete editors through the abstract hooks. Command ids on attached layout nodes go through
 * shouldAttach to built-in actions: selection handling, storing and reapplying nodes through
 * shared data, rotating, reordering siblings and stepping the mode index. Any id these cases leave
 * unhandled, on a node of kind 508, switches to a sub-editor registered under that id. Sub-editors
 * are scenes pushed on the engine stack and counted above baseCount, recorded in onOpened. Mode 2
 * attaches the board and shows the controls, and mode 0 dismisses sub-editors and detaches the
 * board. A pending action set by onNotify or setPendingAction is dispatched on the next qualifying
 * canvas tap.
 */
package app.draw.path;

import app.base.engine.collection.IntVector;
import app.util.Itemset;
import app.base.engine.component.LayerSet;
import app.base.engine.data.SharedData;
import app.pool.Recyclable;
import app.pool.ReleaseListener;
import game.level.MissionBase;
import app.util.Lookup;
import app.render.ColorUtil;
import app.render.util.BoxUtil;
import app.render.geom.Bounds;
import app.base.engine.math.geom.Frustum;
import app.morph.Vector4;
import app.render.transform.Transform;
import app.render.math.Vector3;
import app.base.engine.render.frame.FrameNode;
import app.scene3.GameEngine;
import app.scene.Board;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.base.engine.tree.ArrayOps;
import app.base.engine.util.Filter;
import app.base.engine.tree.Walker;
import app.base.engine.ui.control.AttachableController;
import app.base.engine.ui.control.ControllerRoot;
import app.base.engine.ui.control.ItemCallbacks;
import app.control.SceneController;
import app.touch.gesture.InputHandler;
import app.touch.gesture.PendingEvent;
import app.touch.gesture.Pointer;
import app.base.engine.ui.input.PointerListener;
import app.scene2.AbstractScene;
import app.scene2.ElementGroup;
import app.scene2.SelectableElement;
import app.scene3.BaseScene2;
import app.scene3.GameScene;
import app.util.IntList;
import app.base.engine.util.Layouter;
import app.base.engine.util.Selectable;
import app.base.engine.util.SlotFactory;
import app.base.engine.view.ViewChange;

import java.util.Hashtable;

/**
 * Subclasses supply rotation, item transfer, detach, single-item and selected-item handling, and
 * pending-action dispatch; everything else here has a default.
 */
public abstract class SceneOverlayEditor extends BaseScene2 implements ReleaseListener, ItemCallbacks, PointerListener, Selectable, InputHandler {
    /**
     * Filled by readVector4 in updateChildRotations; only element 0 is read there, as the angle
     * that gets snapped to a quarter turn.
     */
    private float[] rotationBuf;
    /**
     * Store that command 103 writes under "SENTITIES_AND_PARENT_INDICES" and command 104 reads
     * back.
     */
    private SharedData sharedData;
    /**
     * Board being edited, set in onBind before the base bind runs; most commands work on its
     * active controller.
     */
    private Board scene;
    /**
     * Receives pointer points from drops and item updates; setOverlayEnabled gives it this editor
     * as selection or null, and updateEnabledState turns it off while a sub-editor is pushed.
     */
    private GestureController gestureController;
    /**
     * Top-level items rebuilt by loadSceneItems on every attach or detach; name lookups and the
     * per-item refresh passes walk this list.
     */
    private Itemset namedItems;
    /**
     * Layer that holds the selectionList controls as a group while the editor is visible; each use
     * checks it for null first.
     */
    private ElementGroup overlayLayer;
    /**
     * One control per command id, built in onCreateControls; 101 stays out of selectionList and
     * the others go into it.
     */
    private SelectableElement control101;
    private SelectableElement control102;
    private SelectableElement control103;
    private SelectableElement control104;
    private SelectableElement control115;
    private SelectableElement control105;
    private SelectableElement control106;
    private SelectableElement control107;
    private SelectableElement control108;
    private SelectableElement control109;
    private SelectableElement control110;
    private SelectableElement control111;
    private SelectableElement control112;
    private SelectableElement control113;
    private SelectableElement control114;
    /**
     * Controls added by createChainedControl, in creation order; its first element serves as the
     * marker for whether the whole group is on the overlay layer.
     */
    private Itemset selectionList;
    private BoxEditor defaultEditor;
    /**
     * Maps Integer command ids to sub-editor scenes; a second registration under the same id
     * replaces the first.
     */
    private Hashtable subEditors;
    /**
     * Action values handed to the matching controls in onCreateControls; controls without such a
     * field get Integer.MIN_VALUE, which is the same value as 0x80000000.
     */
    private int value101;
    private int value102;
    private int value103;
    private int value104;
    private int value105;
    private int value111;
    private int value110;
    private int value108;
    private int value109;
    /**
     * The four pending fields form one record; an action of -1 means none, and clearPendingAction
     * writes -1, -1, null, null.
     */
    private int pendingAction;
    private int pendingParam;
    private Object pendingData;
    private String pendingTag;
    /**
     * Set only when entering mode 2 had to enable layer 2, so that leaving mode 0 disables a layer
     * only if this editor turned it on.
     */
    private boolean ownsLayer;
    /**
     * Overwritten with the pointer position whenever an input event of type 64 arrives.
     */
    private Vector3 tintColor;
    /**
     * Reset to Float.MAX_VALUE each time the overlay is switched on or off.
     */
    private float anchorX;
    private float anchorY;
    /**
     * Rectangle that setOverlayEnabled turns into a picking area when the overlay closes with a
     * pointer; it is cleared on every switch.
     */
    private Vector4 selectionBounds;
    /**
     * Stepped by command 106 and passed to onStateChanged, so a value of 0 triggers a refresh of
     * all items.
     */
    private int modeIndex;
    private int activeIndex;
    /**
     * Set by setActiveLevel, which entering mode 2 calls with 0.
     */
    private int pendingLevel;
    /**
     * Engine stack size taken in onOpened; every scene above it counts as a sub-editor for
     * countNewItems and getTopSubEditor.
     */
    private int baseCount;
    /**
     * One-shot callback: onItemDropped calls it once and then clears it, and entering a sub-editor
     * clears it too.
     */
    private Listener completionListener;
    /**
     * Buffer reused by collectItemsFrom: every call clears and refills it, so a list it returned
     * is overwritten by the next call.
     */
    private Itemset scratchList;
    /**
     * Next number tried by generateUniqueName; it only increases, including for numbers that were
     * skipped.
     */
    private int idCounter;
    private String sceneTag;
    /**
     * Flat pairs: 508 followed by an id from 101 through 118. 508 is the node kind shouldAttach
     * checks before the sub-editor lookup.
     */
    final private static IntList ACTION_CODES = new IntList(new int[] {508, 101, 508, 102, 508, 103, 508, 104, 508, 105, 508, 106, 508, 107, 508, 108, 508, 109, 508, 110, 508, 111, 508, 112, 508, 113, 508, 114, 508, 115, 508, 116, 508, 117, 508, 118});
    /**
     * Static, so all instances share this one buffer; applyTransform fills it and copies the
     * result out before returning.
     */
    private static final float[] tmpFloats = new float[4];

    /**
     * Walker filter that accepts layout nodes whose controller exists and has flags 1049600;
     * collectFilteredItems uses it to gather nodes to refresh.
     */
    class FlaggedItemFilter extends Filter {
        FlaggedItemFilter() {
        }

        @Override
        public boolean accept(Object object) {
            SceneController dialog;
            // The controller is read once and kept in dialog, so the flag test uses the same
            // object the null check passed.
            if (object instanceof LayoutNode && (dialog = ((LayoutNode)object).peekController()) != null && dialog.hasFlags(1049600)) {
                return true;
            }
            return false;
        }
    }

    /**
     * The base scene gets null and zero arguments; the board, items and controls are set later by
     * the lifecycle callbacks.
     */
    protected SceneOverlayEditor() {
        super(null, 0, 0, null);
    }

    /**
     * A top-level item qualifies when it or its parent has a controller; the controller only gates
     * the step, and resetItems then refreshes the item's flagged children.
     */
    private void applyToItems(Itemset itemset) {
        int count = itemset.size();
        for (int i = 0; i < count; ++i) {
            LayoutNode layoutNode = (LayoutNode)itemset.get(i);
            SceneController controller = layoutNode.peekController();
            if (controller == null) {
                controller = layoutNode.getParent().peekController();
            }
            if (controller == null) continue;
            this.resetItems(layoutNode.getChildList());
        }
    }

    protected void applyToAllItems() {
        this.applyToItems(this.getItemList());
    }

    /**
     * The default editor is built right after base creation; createDefaultEditor also registers it
     * in subEditors under id 114.
     */
    @Override
    protected void onCreated() {
        super.onCreated();
        this.defaultEditor = this.createDefaultEditor();
    }

    @Override
    public void onBind() {
        this.setScene(this.getGame().getLevel().getActiveScene());
        super.onBind();
    }

    /**
     * Order matters for selectionList: it fixes the order in which updateSelectionLink adds the
     * controls, with 115 between 104 and 105. Ids 108 and 110 use mode 4, and every other control
     * uses mode 1.
     */
    @Override
    protected void onCreateControls(LayoutNode layoutNode) {
        super.onCreateControls(layoutNode);
        this.control101 = this.createToolControl(101, this.value101);
        this.control102 = this.createLinkedControl(102, this.value102);
        this.control103 = this.createLinkedControl(103, this.value103);
        this.control104 = this.createLinkedControl(104, this.value104);
        this.control115 = this.createLinkedControl(115, Integer.MIN_VALUE);
        this.control105 = this.createLinkedControl(105, this.value105);
        this.control106 = this.createLinkedControl(106, 0x80000000);
        this.control107 = this.createLinkedControl(107, 0x80000000);
        this.control108 = this.createChainedControl(108, this.value108, 4);
        this.control110 = this.createChainedControl(110, this.value110, 4);
        this.control109 = this.createLinkedControl(109, this.value109);
        this.control111 = this.createLinkedControl(111, this.value111);
        this.control112 = this.createLinkedControl(112, 0x80000000);
        this.control113 = this.createLinkedControl(113, 0x80000000);
        this.control114 = this.createLinkedControl(114, Integer.MIN_VALUE);
    }

    /**
     * The event's poolIndex is its type code; only PendingEvent instances are handled.
     */
    @Override
    public void onInputEvent(Recyclable recyclable) {
        if (recyclable instanceof PendingEvent) {
            Pointer pointer = ((PendingEvent)recyclable).getPointer();
            int type = recyclable.poolIndex;
            // For type 16 with a sub-editor on top and an unconsumed pointer, the event and
            // pointer are always consumed. Only a non-modal editor is cancelled, with the pending
            // action dropped; a modal one stays open.
            if (type == 16) {
                AbstractScene topEditor = this.getTopSubEditor();
                if (topEditor != null && !pointer.isConsumed()) {
                    recyclable.consume(this);
                    pointer.markConsumed();
                    if (!topEditor.isModal()) {
                        topEditor.cancel();
                        this.clearPendingAction();
                    }
                }
            } else if (type == 32) {
                // For type 32, closing the overlay with this pointer lets setOverlayEnabled turn
                // the selection rectangle into picked items.
                if (this.hasOverlayFlag()) {
                    this.setOverlayEnabled(false, ((PendingEvent)recyclable).getPointer());
                    recyclable.consume(this);
                }
            } else if (type == 64) {
                pointer.readPosition(this.tintColor);
            }
        }
    }

    /**
     * Works only in edit mode (baseState 2) and for events whose type shares a bit with mask 7152;
     * of those, only an unconsumed type 256 does anything. If the board's active controller yields
     * any items, the tap clears that selection. Otherwise a pending action, if present, is
     * dispatched to the item named by pendingTag and the event is consumed.
     */
    @Override
    public void onCanvasEvent(Recyclable recyclable) {
        if (this.baseState == 2 && (recyclable.poolIndex & 7152) != 0) {
            Pointer pointer = ((PendingEvent)recyclable).getPointer();
            if (recyclable.poolIndex == 256 && !pointer.isConsumed()) {
                ControllerRoot controllerRoot = this.scene.getActiveController();
                if (this.scene.fillItems(controllerRoot, null) > 0) {
                    this.clearSceneItems();
                } else if (this.pendingAction != -1 && this.pendingAction != -1) {
                    this.dispatchPendingAction(pointer, this.findItemByName(this.pendingTag), this.pendingAction, this.pendingParam, this.pendingData);
                    recyclable.consume(this);
                }
            }
        }
    }

    /**
     * Also runs before a paste, a mode step and a level change, so those start from an empty
     * selection.
     */
    protected void clearSceneItems() {
        this.scene.getActiveController().clear();
    }

    /**
     * Child 0 is the frame node that setOverlayEnabled shows and hides.
     */
    protected boolean hasOverlayFlag() {
        return this.getChild(0).hasFlag(1024);
    }

    /**
     * The base class gets the node first, and only an unhandled node reaches the switch. A
     * built-in case that leaves handled false also falls through to the sub-editor lookup; for
     * example, command 111 with two selected items can still open an editor registered under 111.
     */
    @Override
    protected boolean shouldAttach(LayoutNode layoutNode) {
        boolean handled = super.shouldAttach(layoutNode);
        if (!handled) {
            int commandId = layoutNode.getCommandId();
            // One counter serves every case, and each case's loop starts from 0 because only one
            // case runs per call.
            int i = 0;
            switch (commandId) {
                case 101: {
                    handled = this.onUndoRequested();
                    break;
                }
                case 102: {
                    // Command 102 passes each level-1 item of the selected group to
                    // handleSelectedItem; it counts as handled whenever a group exists, even with
                    // no items in it.
                    SceneController sceneController = this.getScene().getActiveController().getSelectedGroup();
                    if (sceneController != null) {
                        Itemset itemset = this.collectItemsFrom(sceneController, 1);
                        int count = itemset.size();
                        for (; i < count; ++i) {
                            this.handleSelectedItem((LayoutNode)itemset.get(i));
                        }
                        handled = true;
                    }
                    break;
                }
                case 103: {
                    // Command 103 stores the level-1 items in the order produced by
                    // ArrayOps.reorder, together with each one's parent label, and then clears the
                    // scene tag.
                    Itemset itemset = this.getItemsAtLevel(1);
                    int count = itemset.size();
                    if (count > 0) {
                        LayoutNode[] layoutNodes = new LayoutNode[count];
                        LayoutNode[] reorderedNodes = new LayoutNode[count];
                        itemset.toArray(layoutNodes);
                        ArrayOps.reorder(layoutNodes, reorderedNodes);
                        String[] parentLabels = new String[count];
                        for (; i < count; ++i) {
                            parentLabels[i] = reorderedNodes[i].getParent().getLabel();
                        }
                        // Labels are read from the reordered array, so each stays paired with its
                        // node. An empty selection leaves the shared state unchanged.
                        this.getSharedState().put("SENTITIES_AND_PARENT_INDICES", new NodeContainer(reorderedNodes, parentLabels));
                        this.setSceneTag(null);
                        handled = true;
                    }
                    break;
                }
                case 104: {
                    SharedData sharedData = this.getSharedState();
                    // Command 104 runs only when command 103 has stored a container; the selection
                    // is cleared before the container applies itself to this editor.
                    if (sharedData.containsKey("SENTITIES_AND_PARENT_INDICES")) {
                        NodeContainer nodeContainer = (NodeContainer)sharedData.get();
                        this.scene.getActiveController().clear();
                        nodeContainer.apply(this);
                        handled = true;
                    }
                    break;
                }
                case 105: {
                    // Passing no pointer means the selection rectangle is not consumed here; it is
                    // only cleared.
                    this.setOverlayEnabled(true, null);
                    handled = true;
                    break;
                }
                case 106: {
                    // Command 106 passes modeIndex + 1 through ColorUtil.clamp with bounds 0 and
                    // getSceneLevel(), which is 1 unless overridden. setModeIndex then clears the
                    // selection.
                    int maxMode = this.getSceneLevel();
                    this.setModeIndex(ColorUtil.clamp(this.modeIndex + 1, 0, maxMode));
                    handled = true;
                    break;
                }
                case 107:
                case 108:
                case 109:
                case 110: {
                    // Commands 107 to 110 rotate the level-2 items: 107 and 109 by plus or minus
                    // getCoarseRotation (π/4 radians), and 108 and 110 by plus or minus
                    // getFineRotation (π/90 radians). Nothing happens when no item is selected.
                    Itemset itemset = this.getItemsAtLevel(2);
                    int count = itemset.size();
                    if (count > 0) {
                        float angle;
                        switch (commandId) {
                            case 107:
                                angle = this.getCoarseRotation();
                                break;
                            case 108:
                                angle = this.getFineRotation();
                                break;
                            case 109:
                                angle = -this.getCoarseRotation();
                                break;
                            default:
                                angle = -this.getFineRotation();
                                break;
                        }
                        // The pivot comes from the first item's outer bounds, so all items rotate
                        // about one shared point. The vector is released after the loop to return
                        // it to the pool.
                        Vector3 pivot = Vector3.acquire();
                        ((LayoutNode)itemset.get(0)).getOuterBounds().copyTo(pivot);
                        for (; i < count; ++i) {
                            this.rotateItem((LayoutNode)itemset.get(i), angle, pivot);
                        }
                        Vector3.release();
                        handled = true;
                    }
                    break;
                }
                case 111: {
                    Itemset itemset = this.getItemsAtLevel(2);
                    // Command 111 acts only when exactly one level-2 item is selected.
                    if (itemset.size() == 1) {
                        this.handleDetach((LayoutNode)itemset.get(0));
                        handled = true;
                    }
                    break;
                }
                case 112:
                case 113: {
                    Itemset itemset = this.getItemsAtLevel(2);
                    int count = itemset.size();
                    if (count > 0) {
                        // parents and movedCounts are parallel lists; the entry at a parent's
                        // index counts how many of that parent's children have been moved so far.
                        Itemset parents = new Itemset(1, 4);
                        IntVector movedCounts = new IntVector(1, 4);
                        int index = 0;
                        while (index < count) {
                            LayoutNode child = (LayoutNode)itemset.get(index);
                            LayoutNode parent = child.getParent();
                            // Children of a parent with flag 32768 are left in place. The counter
                            // of already moved children is kept per parent, so each parent starts
                            // filling from slot 0, or from its last slot when sending to back.
                            if (!parent.hasFlag(32768)) {
                                int parentIndex = parents.indexOf(parent);
                                if (parentIndex == -1) {
                                    parents.add(parent);
                                    parentIndex = movedCounts.size();
                                    movedCounts.add(0);
                                }
                                int moved = movedCounts.get(parentIndex);
                                Itemset siblings = parent.getChildList();
                                int position = siblings.indexOf(child);
                                // Example for command 112: siblings A,B,C,D with C and D selected.
                                // C at 2 swaps with 0, giving C,B,A,D; D at 3 swaps with 1, giving
                                // C,D,A,B. Example for command 113: with only A selected, last is
                                // 3, so A swaps with D, giving D,B,C,A.
                                if (commandId == 112) {
                                    // bring to front, keeping the order of already moved siblings
                                    if (position != moved) {
                                        siblings.swap(position, moved);
                                    }
                                } else {
                                    // send to back, before the siblings already moved there
                                    int last = siblings.size() - 1 - moved;
                                    if (position != last) {
                                        siblings.swap(position, last);
                                    }
                                }
                                moved++;
                                // The argument order is value first, then index, so this stores
                                // the new count at parentIndex.
                                movedCounts.setAt(moved, parentIndex);
                            }
                            index++;
                            // Set on every pass, so the command counts as handled even when every
                            // parent has flag 32768 and nothing moved.
                            handled = true;
                        }
                    }
                    break;
                }
                case 115: {
                    // Command 115 always counts as handled, even when the selection is not a
                    // single item and handleSingleSelection does nothing.
                    this.handleSingleSelection(this.getItemsAtLevel(3));
                    handled = true;
                    break;
                }
                default: {
                    break;
                }
            }
            // The fallback applies only to nodes of kind 508. Command 114, which has no case
            // above, reaches the default editor this way.
            if (!handled && layoutNode.getKind() == 508) {
                AbstractScene subEditor = this.findSubEditor(commandId);
                if (subEditor != null) {
                    this.switchSubEditor(subEditor);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Casts the engine's top scene to GameScene and asks it to update its state; it always reports
     * the command as handled.
     */
    public boolean onUndoRequested() {
        ((GameScene)this.getGame().getEngine().getTopScene()).updateState();
        return true;
    }

    protected float getFineRotation() {
        return 0.034906585f;
    }

    protected float getCoarseRotation() {
        return 0.7853982f;
    }

    /**
     * Called once per selected item, with the same angle and the shared pivot from shouldAttach.
     */
    protected abstract boolean rotateItem(LayoutNode layoutNode, float angle, Vector3 pivot);

    /**
     * Adds the offset to slot 1 of the marked bounds; onItemMoved calls this for each dragged
     * item.
     */
    protected void applyItemOffset(LayoutNode layoutNode, Vector3 vector3) {
        layoutNode.getMarkedBounds().addOffset(1, vector3);
    }

    protected final void applyToGroup(SceneController sceneController, Itemset itemset) {
        this.scene.fillItems(sceneController, itemset);
    }

    /**
     * Mode 1, and unlike the linked and chained variants the control is not added to
     * selectionList, so visibility changes never add or remove it.
     */
    protected final SelectableElement createToolControl(int id, int action) {
        return this.createControl(id, action, 1);
    }

    /**
     * The host creates the element, and its controller gets the action and mode. The editor is
     * attached only if it is missing, so repeated calls do not attach it twice.
     */
    protected SelectableElement createControl(int id, int action, int mode) {
        SelectableElement selectableElement = this.getSceneHost().createItem(id);
        selectableElement.peekController().setAction(action);
        selectableElement.peekController().setMode(mode);
        selectableElement.setId(id);
        selectableElement.addAttachmentIfMissing(this);
        return selectableElement;
    }

    protected final SelectableElement createLinkedControl(int id, int action) {
        return this.createChainedControl(id, action, 1);
    }

    protected final SelectableElement createChainedControl(int id, int action, int mode) {
        SelectableElement selectableElement = this.createControl(id, action, mode);
        this.selectionList.add(selectableElement);
        return selectableElement;
    }

    /**
     * replaceItem calls this after removing the target's controller and before reinitializing it.
     */
    protected abstract void transferItem(LayoutNode source, LayoutNode target);

    /**
     * Only lockable nodes (flag 65536 by default) get a controller ensured, and an
     * AttachableController is then attached to this editor.
     */
    protected final void initializeItem(LayoutNode layoutNode) {
        if (this.isLockable(layoutNode)) {
            layoutNode.ensureController();
            SceneController controller = layoutNode.peekController();
            if (controller instanceof AttachableController) {
                ((AttachableController)controller).onAttach(this);
            }
        }
    }

    /**
     * count() gives the number of non-null entries, and the loop walks slots until that many are
     * found, skipping gaps. Example: slots X, null, Y with count 2 visit slots 0, 1 and 2, then
     * stop.
     */
    protected final void initializeItems(Itemset itemset) {
        int total = itemset.count();
        int found = 0;
        int slot = 0;
        while (found < total) {
            LayoutNode layoutNode = (LayoutNode)itemset.get(slot);
            if (layoutNode != null) {
                this.initializeItem(layoutNode);
                ++found;
            }
            ++slot;
        }
    }

    /**
     * Same slot walk as initializeItems; a node is refreshed only if it has flag 65536 and an
     * enabled controller.
     */
    protected void resetItems(Itemset itemset) {
        SceneController controller;
        int total = itemset.count();
        int found = 0;
        int slot = 0;
        while (found < total) {
            LayoutNode layoutNode = (LayoutNode)itemset.get(slot);
            if (layoutNode != null) {
                if (layoutNode.hasFlag(65536) && (controller = layoutNode.peekController()) != null && !controller.isDisabled()) {
                    controller.refresh();
                }
                ++found;
            }
            ++slot;
        }
    }

    protected final void clearPendingAction() {
        this.setPendingAction(-1, -1, null, null);
    }

    /**
     * The first element stands for the whole group: the controls are added only when it is missing
     * and removed only when it is present, so they are never added twice.
     */
    protected void updateSelectionLink(boolean enabled) {
        if (this.overlayLayer != null) {
            if (enabled) {
                if (!this.overlayLayer.containsChild((LayoutNode)this.selectionList.get(0))) {
                    this.overlayLayer.addAllElements(this.selectionList);
                }
            } else if (this.overlayLayer.containsChild((LayoutNode)this.selectionList.get(0))) {
                this.overlayLayer.removeAllElements(this.selectionList);
            }
        }
    }

    protected void setScene(Board board) {
        this.scene = board;
    }

    /**
     * Returns false for a scene that is already active or paused. Otherwise it drops the pending
     * action and the completion listener and pushes the scene, but only while the engine has no
     * pending work; it reports true even when nothing was pushed.
     */
    public boolean enterSubEditor(AbstractScene abstractScene) {
        if (abstractScene.isActiveState() || abstractScene.isPaused()) {
            return false;
        }
        this.clearPendingAction();
        this.setCompletionListener(null);
        abstractScene.addAttachmentIfMissing(this);
        GameEngine gameEngine = this.getGame().getEngine();
        if (gameEngine.getPendingCount() == 0) {
            gameEngine.push(abstractScene);
            this.onSelectionChanged();
        }
        return true;
    }

    /**
     * The current top editor is cancelled and dismissed unless it is modal, or unless it is
     * Selectable while the new one is a ToolEditor, in which case it stays underneath. Choosing
     * the same non-modal editor again dismisses it and does not reopen it, so it acts as a toggle.
     */
    protected void switchSubEditor(AbstractScene subEditor) {
        AbstractScene current = this.getTopSubEditor();
        if (current != null && (!(current instanceof Selectable) || !(subEditor instanceof ToolEditor)) && !current.isModal()) {
            current.cancel();
            current.dismiss();
        }
        if (current != subEditor) {
            this.enterSubEditor(subEditor);
        }
    }

    /**
     * Returns null when no editor is registered for the id.
     */
    protected AbstractScene findSubEditor(int id) {
        return (AbstractScene)this.subEditors.get(new Integer(id));
    }

    /**
     * The point is always recorded; the drop counts as handled only when a completion listener is
     * waiting, and that listener fires once.
     */
    @Override
    public boolean onItemDropped(LayoutNode layoutNode, Vector3 vector3, Pointer pointer) {
        this.gestureController.assignPoint(pointer, vector3);
        Listener listener = this.completionListener;
        if (listener != null) {
            listener.onPicked(layoutNode);
            this.setCompletionListener(null);
            return true;
        }
        return false;
    }

    /**
     * The host is flushed after the base frame work, each frame.
     */
    @Override
    public void onFrame() {
        super.onFrame();
        this.getSceneHost().flush();
    }

    /**
     * Records the pointer's point and always returns false.
     */
    @Override
    public boolean updateItem(LayoutNode layoutNode, Vector3 vector3, Pointer pointer) {
        this.gestureController.assignPoint(pointer, vector3);
        return false;
    }

    /**
     * Moves every level-2 item under the dragged node's sub-controller by the same offset.
     */
    @Override
    public void onItemMoved(LayoutNode layoutNode, Vector3 vector3) {
        Itemset itemset = this.collectItemsFrom(layoutNode.peekController().getSubController(), 2);
        int count = itemset.size();
        for (int i = 0; i < count; ++i) {
            this.applyItemOffset((LayoutNode)itemset.get(i), vector3);
        }
    }

    protected boolean isLockable(LayoutNode layoutNode) {
        return layoutNode.hasFlag(65536);
    }

    /**
     * Delegates to EntityPool.collectFiltered; the walker passed in must already be set up to
     * collect its matches.
     */
    protected void filterItems(Itemset itemset, Frustum frustum, Walker walker, int depth) {
        EntityPool.collectFiltered(frustum, itemset, walker, depth);
    }

    public void setPendingAction(int action, int param, Object data, String tag) {
        this.pendingAction = action;
        this.pendingParam = param;
        this.pendingData = data;
        this.pendingTag = tag;
    }

    /**
     * The tag is set to null, so a dispatch from this path looks up its target by a null name.
     */
    @Override
    public void onNotify(Object source, int action, int param, Object data) {
        this.setPendingAction(action, param, data, null);
    }

    /**
     * State 0 is returned as is, without asking the base class.
     */
    @Override
    public int resolveChildState(LayoutNode layoutNode, int state) {
        if (state == 0) {
            return 0;
        }
        return super.resolveChildState(layoutNode, state);
    }

    public int getIndexByName(String name) {
        return 0;
    }

    /**
     * Mode 2 enables layer 2 if it is absent, shows the controls and, with a board, sets depth 2,
     * attaches the board and resets the level to 0. Mode 0 first dismisses every pushed
     * sub-editor; the loop relies on each dismiss removing the top scene from the engine stack. It
     * then hides the controls, detaches the board and disables layer 2 only if this editor enabled
     * it.
     */
    @Override
    protected void onModeChanged(int oldMode, int mode) {
        super.onModeChanged(oldMode, mode);
        Board board = this.getScene();
        switch (mode) {
            default: {
                break;
            }
            case 2: {
                LayerSet layerSet = this.getSceneEnv().getLayerSet();
                if (!layerSet.hasLayer(2)) {
                    layerSet.enableLayer(2);
                    this.ownsLayer = true;
                }
                this.setSceneVisible(true);
                if (board == null) break;
                this.setModeOnScene(2);
                this.attachScene(board, true);
                this.setActiveLevel(0);
                break;
            }
            case 0: {
                while (this.countNewItems() > 0) {
                    this.getTopSubEditor().dismiss();
                }
                this.setSceneVisible(false);
                if (board != null) {
                    this.setModeOnScene(0);
                    this.clearPendingAction();
                    board.finish();
                    this.attachScene(board, false);
                }
                if (!this.ownsLayer) break;
                this.getSceneEnv().getLayerSet().disableLayer(2);
                break;
            }
        }
    }

    /**
     * Refreshes gesture enablement and reattaches the dispatcher's listeners before the base close
     * runs.
     */
    @Override
    protected void doClose() {
        this.updateEnabledState();
        this.peekController().getDispatcher().attachAll();
        super.doClose();
    }

    /**
     * baseCount is taken after the base open, so scenes already on the stack are not counted as
     * sub-editors.
     */
    @Override
    protected void onOpened() {
        super.onOpened();
        this.peekController().getDispatcher().registerSelf(this.peekController());
        this.baseCount = this.getChildController().getStackSize();
        this.updateEnabledState();
    }

    private void setModeOnScene(int depth) {
        SceneController controller;
        if (this.scene != null && (controller = this.scene.getActiveController()) != null) {
            controller.setDepth(depth);
        }
    }

    /**
     * The order is reset, attach or detach the owner, refresh a MissionBase, set state 0, then
     * reload items. Only on attach are the children of each reloaded top-level item initialized,
     * so the items must be loaded first.
     */
    protected void attachScene(Board board, boolean attach) {
        board.reset();
        if (attach) {
            board.attachOwner(this);
        } else {
            board.detachOwner(this);
        }
        if (board instanceof MissionBase) {
            ((MissionBase)board).refreshState();
        }
        board.setState(0);
        this.loadSceneItems(board);
        if (attach) {
            Itemset itemset = this.getItemList();
            int count = itemset.size();
            for (int i = 0; i < count; ++i) {
                Itemset children = ((LayoutNode)itemset.get(i)).getChildList();
                if (children == null) continue;
                this.initializeItems(children);
            }
        }
    }

    /**
     * Everything in the board is collected into a temporary set sized like the current list;
     * namedItems is then cleared and refilled by Layouter.arrange.
     */
    protected void loadSceneItems(Board board) {
        Itemset itemset = new Itemset(this.namedItems.size(), this.namedItems.capacity(), SlotFactory.create());
        EntityPool.collectAll(board, itemset);
        this.namedItems.clear();
        Layouter.arrange(itemset, true, 13, -2, this.namedItems);
    }

    protected BoxEditor createDefaultEditor() {
        // Registered under id 114. Command 114 has no case in shouldAttach, so it reaches this editor
        // through the kind-508 sub-editor lookup.
        return (BoxEditor)this.createSubEditor(576, 0, 114);
    }

    /**
     * Sets the scene's id and stores it under that id, replacing any earlier editor with the same
     * id.
     */
    protected AbstractScene registerSubEditor(AbstractScene abstractScene, int id) {
        abstractScene.setId(id);
        this.subEditors.put(new Integer(id), abstractScene);
        return abstractScene;
    }

    /**
     * Each sub-editor gets a ShapeState bound to this editor, attributes 2 and 3, and both editor
     * names. Passing 589505315 as the id skips registration, so findSubEditor cannot reach that
     * editor.
     */
    public AbstractScene createSubEditor(int type, int flags, int id) {
        AbstractScene abstractScene = this.getSceneHost().createScene(type, flags, new ShapeState(this));
        abstractScene.setAttribute(2, 16);
        abstractScene.setAttribute(3, 192);
        if (id != 589505315) {
            this.registerSubEditor(abstractScene, id);
        }
        ((BaseScene2)abstractScene).setEditorNames("sceneOverlayBBoxEditor", "sceneOverlayBBoxCoverageEditor");
        return abstractScene;
    }

    /**
     * Closing with a pointer and a non-empty rectangle first maps a copy of the rectangle through
     * the pointer and refreshes the items inside it. Both switches then reset the frame to the
     * unit rectangle, set its visibility, reset the anchors and clear the rectangle.
     */
    protected void setOverlayEnabled(boolean enabled, Pointer pointer) {
        LayoutNode layoutNode = (FrameNode)this.getChild(0);
        if (!enabled) {
            if (pointer != null && !this.selectionBounds.isEmpty()) {
                Vector4 vector4 = Vector4.copyOf(this.selectionBounds);
                this.applyTransform(pointer, vector4, vector4);
                this.renderSelection(vector4);
                Vector4.recycle();
            }
            this.gestureController.setSelection(null);
        } else {
            this.gestureController.setSelection(this);
        }
        BoxUtil.setBounds(layoutNode, 0.0f, 0.0f, 1.0f, 1.0f);
        layoutNode.setVisibleFlag(enabled);
        this.anchorX = Float.MAX_VALUE;
        this.anchorY = Float.MAX_VALUE;
        this.selectionBounds.clear();
    }

    /**
     * The four components are copied into the buffer before anything is written back, so source
     * and target may be the same object, as in setOverlayEnabled.
     */
    protected void applyTransform(Pointer pointer, Vector4 source, Vector4 target) {
        float[] values = tmpFloats;
        values[0] = source.x;
        values[1] = source.y;
        values[2] = source.z;
        values[3] = source.w;
        pointer.transform(values, 2, 1);
        target.set(values[0], values[1], values[2], values[3]);
    }

    /**
     * Builds a picking frustum from the viewport, refreshes the matching children of each
     * top-level item whose own or parent controller is selected, and releases the frustum at the
     * end.
     */
    protected void renderSelection(Vector4 area) {
        Frustum frustum = this.getScene().getViewport().pick(area);
        Itemset itemset = this.getItemList();
        int count = itemset.size();
        for (int i = 0; i < count; ++i) {
            LayoutNode layoutNode = (LayoutNode)itemset.get(i);
            SceneController controller = layoutNode.peekController();
            if (controller == null) {
                controller = layoutNode.getParent().peekController();
            }
            if (controller == null || !controller.isSelected()) continue;
            this.collectFilteredItems(layoutNode.getChildList(), frustum);
        }
        frustum.release();
    }

    /**
     * The walker is told where and what to collect before filterItems walks the items, so the
     * matches are the filter-accepted nodes inside the frustum. Each match is refreshed unless its
     * controller is missing or disabled or its kind is 2005.
     */
    protected void collectFilteredItems(Itemset itemset, Frustum frustum) {
        Walker walker = new Walker();
        FlaggedItemFilter flaggedItemFilter = new FlaggedItemFilter();
        Itemset matches = new Itemset(32);
        matches.clear();
        walker.collect(matches, flaggedItemFilter);
        this.filterItems(itemset, frustum, walker, 0);
        int total = matches.count();
        int found = 0;
        int slot = 0;
        while (found < total) {
            SceneController controller;
            LayoutNode layoutNode = (LayoutNode)matches.get(slot);
            if (layoutNode != null) {
                if ((controller = layoutNode.peekController()) != null && !controller.isDisabled() && layoutNode.getKind() != 2005) {
                    controller.refresh();
                }
                ++found;
            }
            ++slot;
        }
    }

    /**
     * Tries "#" plus the counter until the board has no node of that name. Example: idCounter 3
     * with "#3" taken returns "#4" and leaves the counter at 5.
     */
    protected final String generateUniqueName() {
        String name;
        Board board = this.getScene();
        do {
            name = "#" + Integer.toString(this.idCounter++);
        } while (EntityPool.findByName(board, 2, name) != null);
        return name;
    }

    protected void setSceneTag(String tag) {
        this.sceneTag = tag;
    }

    protected final String getSceneTag() {
        return this.sceneTag;
    }

    public void setCompletionListener(Listener listener) {
        this.completionListener = listener;
    }

    protected final SharedData getSharedState() {
        return this.sharedData;
    }

    protected final GestureController getOverlayLayer() {
        return this.gestureController;
    }

    protected final Itemset getItemList() {
        return this.namedItems;
    }

    protected final LayoutNode findItemByName(String name) {
        return (LayoutNode)Lookup.find(this.namedItems, name, 0);
    }

    protected final int getPendingLevel() {
        return this.pendingLevel;
    }

    public final int getActiveIndex() {
        return this.activeIndex;
    }

    public final Board getScene() {
        return this.scene;
    }

    public final int getRotationMode() {
        return this.modeIndex;
    }

    /**
     * Puts an item made in the editor among its named items and readies its controller.
     */
    protected final void registerItem(LayoutNode item) {
        this.namedItems.add(item);
        this.initializeItem(item);
    }

    public final boolean isHiding() {
        return this.isPaused();
    }

    public final boolean isExpanded() {
        return this.isActiveState();
    }

    // Hooks of the concrete editors; they do nothing here.
    protected void linkChild(LayoutNode parent, LayoutNode child) {
    }

    protected void onItemDropped(Pointer pointer, LayoutNode parent, int x, int y, Object payload) {
    }

    protected boolean attachItemTo(LayoutNode node) {
        return false;
    }

    protected boolean onItemSelected(LayoutNode node) {
        return false;
    }

    protected void onVisibilityChanged(Board board, boolean visible) {
    }

    /**
     * The same baseState test gates onCanvasEvent.
     */
    public boolean isEditMode() {
        return this.baseState == 2;
    }

    /**
     * Returns the shared scratch list, so the result must be used before the next collect call.
     */
    protected final Itemset getItemsAtLevel(int level) {
        return this.collectItemsFrom(this.scene.getActiveController(), level);
    }

    /**
     * For each level-2 item except the node itself, its bounds are merged into child transform 1
     * and the offset is mapped through it. Its rotation is then snapped to a quarter turn, and a
     * scale factor is built from the snapped angle.
     */
    @Override
    public void updateChildRotations(LayoutNode layoutNode, Vector3 vector3, Vector3 scale, boolean grow) {
        Itemset itemset = this.collectItemsFrom(layoutNode.peekController().getSubController(), 2);
        int count = itemset.size();
        Bounds bounds = Bounds.obtain();
        Transform transform = layoutNode.getBoundsBox();
        Transform childTransform = transform.getChild(1);
        Vector3 offset = Vector3.acquire();
        Vector3 factor = Vector3.acquire();
        for (int i = 0; i < count; ++i) {
            LayoutNode child = (LayoutNode)itemset.get(i);
            if (child == layoutNode) continue;
            layoutNode.mergeBoundsWith(child, childTransform);
            offset.set(vector3);
            childTransform.transformPoint(offset, 1);
            childTransform.readVector4(this.rotationBuf);
            // snap the rotation to the nearest quarter turn
            float angle = (int)((this.rotationBuf[0] + 0.7853982f) / 1.5707964f) * 1.5707964f;
            factor.set(scale);
            factor.rotateBy(factor, angle);
            factor.normalize();
            if (!grow) {
                factor.negate();
            }
            bounds.setFrom(child.getBounds());
            // Each axis of the child's bounds becomes factor + 1; shrinking negates the factor, so
            // the size drops below 1.
            bounds.setSize(factor.x + 1.0f, factor.y + 1.0f, factor.z + 1.0f);
            EntityPool.applyMode(child, 2, 1);
            child.drawWith(bounds);
            // The offset is scaled by minus the factor on each axis, mapped through the child's
            // box and added to slot 1 of its marked bounds.
            offset.set(-offset.x * factor.x, -offset.y * factor.y, -offset.z * factor.z);
            child.getBoundsBox().transformPoint(offset, 0);
            child.getMarkedBounds().addOffset(1, offset);
        }
        transform.selectChild(1);
        // Releases the two vectors acquired above, and then all pooled bounds.
        Vector3.releaseDepth(2);
        Bounds.recycleAll();
    }

    /**
     * Clears the scratch list, lets the board fill it from the controller, and then has
     * EntityPool.fillList work on it at the given level.
     */
    protected final Itemset collectItemsFrom(SceneController sceneController, int level) {
        this.scratchList.clear();
        this.applyToGroup(sceneController, this.scratchList);
        EntityPool.fillList(this.scratchList, level);
        return this.scratchList;
    }

    /**
     * Gestures are active only while no sub-editor is above baseCount.
     */
    protected void updateEnabledState() {
        if (this.gestureController != null) {
            this.gestureController.setActive(this.countNewItems() == 0);
        }
    }

    protected final int countNewItems() {
        return this.getGame().getEngine().getStackSize() - this.baseCount;
    }

    /**
     * Returns null when nothing sits above baseCount; otherwise it returns the engine's top scene.
     */
    protected AbstractScene getTopSubEditor() {
        GameEngine gameEngine = this.getGame().getEngine();
        if (gameEngine.getStackSize() <= this.baseCount) {
            return null;
        }
        return gameEngine.peek();
    }

    /**
     * When a scene reaches state 0, gesture enablement is re-evaluated because the stack may have
     * shrunk.
     */
    @Override
    public void onViewChanged(ViewChange viewChange, int oldState, int state) {
        super.onViewChanged(viewChange, oldState, state);
        if (viewChange instanceof AbstractScene && state == 0) {
            this.onSelectionChanged();
        }
    }

    protected void onSelectionChanged() {
        this.updateEnabledState();
    }

    protected void setSceneVisible(boolean visible) {
        this.updateSelectionLink(visible);
        this.peekController().setVisible(visible);
    }

    /**
     * The target's controller is removed first, so initializeItem's ensureController can set a new
     * one after the transfer; that controller is then refreshed.
     */
    protected void replaceItem(LayoutNode source, LayoutNode target) {
        target.setController(null);
        this.transferItem(source, target);
        this.initializeItem(target);
        target.peekController().refresh();
    }

    /**
     * Only state 0 triggers the refresh of all items.
     */
    protected void onStateChanged(int state) {
        if (state == 0) {
            this.applyToAllItems();
        }
    }

    protected final void setModeIndex(int modeIndex) {
        this.modeIndex = modeIndex;
        this.clearSceneItems();
        this.onStateChanged(this.modeIndex);
    }

    protected abstract boolean handleDetach(LayoutNode layoutNode);

    protected abstract boolean handleSingleItem(LayoutNode layoutNode);

    /**
     * Acts only on a selection of exactly one item, and reports whether it did.
     */
    protected boolean handleSingleSelection(Itemset itemset) {
        if (itemset.size() == 1) {
            this.handleSingleItem((LayoutNode)itemset.first());
            return true;
        }
        return false;
    }

    protected abstract boolean handleSelectedItem(LayoutNode layoutNode);

    /**
     * Default picks the third argument.
     */
    protected LayoutNode chooseItem(LayoutNode first, LayoutNode second, LayoutNode third) {
        return third;
    }

    protected void setActiveLevel(int level) {
        this.clearSceneItems();
        this.pendingLevel = level;
    }

    protected abstract void dispatchPendingAction(Pointer pointer, LayoutNode target, int action, int param, Object data);

    /**
     * Upper bound for the mode index stepped by command 106.
     */
    protected int getSceneLevel() {
        return 1;
    }
}
