/*
 * Abstract overlay editor that hosts a level's item-editing panels. initDefaults builds the
 * tutorial and layer-info sub-editors, and onLoaded builds the rotation panel and the panels that
 * subclasses supply through the create methods. A dropped payload becomes a node from the level
 * model, which is placed at the pointer, linked into the item view and registered. Items shown in
 * panels go through placeItem, which renders them, wraps them in a child scene and turns locked
 * kinds.
 */
package app.editor.overlay;

import app.draw.path.PropertyNode;
import app.draw.path.SceneOverlayEditor;
import app.draw.path.ShapeNode;
import app.render.math.Vector3;
import app.scene.Board;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.ElementParams;
import app.scene2.SelectableElement;
import app.control.SceneController;
import app.scene3.SessionEngine;
import app.util.IntList;
import app.touch.gesture.Pointer;
import app.util.Itemset;
import game.level.ConfigurableLevel;
import game.level.MissionBase;
import game.level.TileData;
import game.level.WorldSession;

public abstract class EditorPanel extends SceneOverlayEditor {
    private static final IntList ITEM_IDS = new IntList(new int[]{0x000001fc, 0x00000074, 0x000001fc, 0x00000077, 0x000001fc, 0x00000078, 0x000001fc, 0x00000076, 0x000001fc, 0x00000079, 0x000001fc, 0x0000007a, 0x000001fc, 0x0000007b});

    private WorldSession settings;
    private PropertyNode rotationPanel;
    private ShapeNode optionalPanel;
    private ShapeNode rightPanel;
    private ShapeNode primaryPanel;
    private ShapeNode topPanel;
    private ShapeNode bottomPanel;
    private ShapeNode footerPanel;
    private LayerInfoPanel layerInfoPanel;
    private TutorialPanel tutorialPanel;
    private SelectableElement shapeLabel;
    private SelectableElement gradeLabel1;
    private SelectableElement gradeLabel2;
    private SelectableElement gradeLabel3;
    private SelectableElement gradeLabel4;
    private SelectableElement layerLabel;
    private SelectableElement rotationLabel;
    private float scale;

    @Override
    protected boolean handleSingleSelection(Itemset selection) {
        // When the superclass leaves a single selection unhandled, the tutorial sub-editor opens
        // instead, so the selection counts as handled whenever that panel exists.
        boolean handled = super.handleSingleSelection(selection);
        if (!handled && this.tutorialPanel != null) {
            enterSubEditor(this.tutorialPanel);
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onStateChanged(int oldState, int newState) {
        super.onStateChanged(oldState, newState);
        // State 2 resyncs the rotation panel, a field that onLoaded fills.
        if (newState == 2) {
            this.rotationPanel.syncFlags();
        }
    }

    @Override
    protected void linkChild(LayoutNode parent, LayoutNode child) {
        getItemView().connectChild(parent, child);
    }

    @Override
    protected void onItemDropped(Pointer pointer, LayoutNode parent, int x, int y, Object payload) {
        ConfigurableLevel model = getItemModel();
        // A null or TileData payload asks the level for the cell at the drop point; any other
        // payload is obtained from the model as a node.
        LayoutNode newChild = (payload == null || (payload instanceof TileData)) ? model.getCellFor(x, y, (TileData) payload) : (LayoutNode) model.obtain(x, y, payload);
        if (newChild != null) {
            // The set is seeded with the new node and handed to collectChildren; each node the set
            // holds afterwards is positioned, linked and registered.
            Itemset trash = new Itemset(1, 8);
            trash.add(newChild);
            EntityPool.collectChildren(trash, 0);
            Vector3 pointerPos = getOverlayLayer().getPoint(pointer);
            // One pooled vector serves every child and is released once after the loop, so the
            // obtain and release calls must stay paired.
            Vector3 localPos = Vector3.obtain();
            for (int i = trash.size() - 1; i >= 0; i--) {
                LayoutNode child = (LayoutNode) trash.get(i);
                computeDropPosition(parent, pointerPos, child, localPos);
                child.getTransform().setPosition(localPos);
                linkChild(parent, child);
                registerItem(child);
                SceneController controller = child.getController();
                if (controller != null) {
                    controller.refresh();
                }
            }
            Vector3.release();
        }
    }

    public void layoutItems(ShapeNode container, Itemset items) {
        int count = items.size();
        float scaleFactor = container.getItemScale();
        for (int i = 0; i < count; i++) {
            LayoutNode child = (LayoutNode) items.get(i);
            // 768 covers bits 256 and 512 of flag group 2, so an item with neither bit gets 256 as
            // a default, while one already carrying 512 keeps it.
            if (!child.hasFlagBits(2, 768)) {
                child.setFlagBits(2, 256);
            }
            container.addChild(scaleItem(child, scaleFactor));
        }
    }

    @Override
    protected boolean attachItemTo(LayoutNode node) {
        LayoutNode parent = node.getOwnerLayer();
        if (parent == null) {
            return false;
        } else {
            getItemView().updateChildAgainst(parent, node);
            return true;
        }
    }

    public final LayoutNode scaleItem(LayoutNode node, float arg) {
        // scaleItem passes flag 3; for a locked item placeItem clears bit 2, so the renderer gets
        // 1.
        return placeItem(node, arg, 3);
    }

    @Override
    protected boolean onItemSelected(LayoutNode node) {
        // While the layer panel is open, further selections leave it on its current layer but are
        // still reported as handled.
        if (!this.layerInfoPanel.isOpened()) {
            this.layerInfoPanel.setLayer(node);
            enterSubEditor(this.layerInfoPanel);
        }
        return true;
    }

    public LayoutNode placeItem(LayoutNode node, float arg, int flag) {
        BaseElement renderer = getSceneHost();
        boolean locked = isLocked(node.getKind(), node.getVariant());
        // locked items are rendered without bit 2 and turned by a quarter turn
        renderer.renderElement(node, arg, locked ? flag & ~2 : flag);
        // The wrapper, not the node, is returned, so callers add the wrapped scene to their
        // panels.
        SelectableElement wrapper = createChildScene(87, ElementParams.wrap(node));
        if (locked) {
            node.getTransform().setRotation(1, 0.0f, -1.5707964f, 0.0f);
        }
        return wrapper;
    }

    protected abstract ShapeNode createPrimaryPanel();

    protected abstract ShapeNode createFramedPanel(IntList array, int label);

    protected ShapeNode createBottomPanel() {
        // The top and bottom panels share frame id 2008 and differ in the second entry and the
        // label; subclasses may override either one.
        return createFramedPanel(new IntList(new int[]{2008, 0}), 0x0000007a);
    }

    protected ShapeNode createTopPanel() {
        return createFramedPanel(new IntList(new int[]{2008, 2}), 0x00000079);
    }

    protected abstract ShapeNode createRightPanel();

    protected abstract ShapeNode createFooterPanel();

    protected ShapeNode createOptionalPanel() {
        return null;
    }

    protected void computeDropPosition(LayoutNode parent, Vector3 pointerPos, LayoutNode child, Vector3 localPos) {
        localPos.set(pointerPos);
    }

    public final float getScale() {
        return this.scale;
    }

    public final ConfigurableLevel getItemModel() {
        // The model is requested from the scene host on every call rather than kept; the host must
        // be a SessionEngine whose model is a ConfigurableLevel.
        return (ConfigurableLevel) ((SessionEngine) getSceneHost()).createSceneModel();
    }

    protected final WorldSession getSettings() {
        return this.settings;
    }

    public final MissionBase getItemView() {
        return (MissionBase) getScene();
    }

    protected boolean isLocked(int itemId, int itemVariant) {
        // By default no kind is locked, so placeItem renders with the caller's flag and applies no
        // turn.
        return false;
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        Board container = getItemView();
        // The rotation panel is set up against section (0, 1) of the item view before the other
        // panels are created, in the fixed order optional, right, primary, top, bottom, footer.
        this.rotationPanel = (PropertyNode) createSubEditor(578, 0, 116);
        this.rotationPanel.setup(container, container.getSection(0, 1));
        this.optionalPanel = createOptionalPanel();
        this.rightPanel = createRightPanel();
        this.primaryPanel = createPrimaryPanel();
        this.topPanel = createTopPanel();
        this.bottomPanel = createBottomPanel();
        this.footerPanel = createFooterPanel();
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        this.tutorialPanel = (TutorialPanel) createSubEditor(577, 0, 115);
        // The tutorial panel takes the current level of the settings as its model as soon as it
        // receives them.
        this.tutorialPanel.setTutorialList(getSettings());
        // The layer-info panel starts with no layer; onItemSelected supplies one before opening
        // it.
        this.layerInfoPanel = (LayerInfoPanel) createSubEditor(579, 0, 589505315);
    }

    @Override
    protected void onCreateControls(LayoutNode rootNode) {
        super.onCreateControls(rootNode);
        this.shapeLabel = createLinkedControl(116, Integer.MIN_VALUE);
        this.gradeLabel1 = createLinkedControl(118, 48);
        this.gradeLabel2 = createLinkedControl(119, 49);
        this.gradeLabel3 = createLinkedControl(120, 50);
        this.gradeLabel4 = createLinkedControl(121, Integer.MIN_VALUE);
        this.layerLabel = createLinkedControl(122, Integer.MIN_VALUE);
        this.rotationLabel = createLinkedControl(123, Integer.MIN_VALUE);
    }

    @Override
    protected void onVisibilityChanged(Board container, boolean visible) {
        super.onVisibilityChanged(container, visible);
        // A container with no node named "Tech" is left as it is; otherwise that node follows the
        // overlay's visibility.
        LayoutNode rootNode = EntityPool.findByName(container, "Tech");
        if (rootNode != null) {
            rootNode.setVisible(visible);
        }
    }
}
