/*
 * Sub-editor that shows read-only details for one layout node. setLayer stores the node and flags
 * the panel; on load the panel builds a header from the item's catalog description and name, then
 * adds a shape line, an owning-layer line and a rotation line when the node provides each. The
 * rotation angle is read at the index the constructor takes from the state's rotation mode.
 */
package app.editor.overlay;

import app.draw.path.LayerNode;
import app.draw.path.Listener;
import app.draw.path.ShapeState;
import app.entity2.LabeledEntity;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.ElementUtils;
import app.scene3.SessionEngine;
import app.ui.text.ShapeRef;
import app.text.label.FixedTextLabel;
import game.level.GameLevel;

public class LayerInfoPanel extends LayerNode implements Listener {
    protected static final int[] LOOKUP_KEYS = {1852796783, 2036691827};

    private LayoutNode layer;
    private int rotationIndex = 2;

    public LayerInfoPanel(SessionEngine board, int modes, int id, ShapeState shapeState) {
        super(board, modes, id, shapeState);
        setRotationIndex(getState().getRotationMode());
    }

    protected String joinLabel(String label, String qualifier) {
        // With label "Crate" and qualifier "A" the result is "Crate (A)"; a null qualifier leaves
        // the label unchanged.
        return qualifier != null ? label + " (" + qualifier + ")" : label;
    }

    protected String describeItem(LayoutNode item) {
        return joinLabel(formatItemText(item.getKind(), item.getVariant()), item.getName());
    }

    protected String formatItemText(int type, int index) {
        // The text comes from the catalog of the editor's item model, looked up by kind and
        // variant.
        return getItemModel().getCatalog().describe(type, index, null);
    }

    protected final EditorPanel getEditor() {
        return (EditorPanel) getState();
    }

    protected final LayoutNode getLayer() {
        return this.layer;
    }

    protected final GameLevel getItemModel() {
        return getEditor().getItemModel();
    }

    public void setLayer(LayoutNode item) {
        this.layer = item;
        // Flag 2097152 is also raised by TutorialPanel.setModel whenever its model changes.
        addFlags(2097152);
    }

    public void setRotationIndex(int value) {
        this.rotationIndex = value;
    }

    @Override
    public void onPicked(LayoutNode item) {
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        LayoutNode layerNode = getLayer();
        BaseElement root = getScene();
        if (this.layer != null) {
            setHeaderView(new FixedTextLabel(describeItem(this.layer)));
        }
        if (layerNode instanceof ShapeRef) {
            addChild(createLabel(root.createText("Shape: " + ((ShapeRef) layerNode).text())));
        }
        LabeledEntity layerEntity = layerNode.getOwnerLayer();
        if (layerEntity != null) {
            addChild(createLabel(root.createText("Layer: " + layerEntity.getLabel())));
        }
        Transform transform = layerNode.getRotation();
        if (transform != null) {
            // Each detail is wrapped by createLabel and added as a child, in the order shape,
            // layer, rotation.
            addChild(createLabel(root.createText("Rotation: " + ElementUtils.formatNumber(transform.getAngle(this.rotationIndex)))));
        }
    }
}
