/*
 * Gives an effect node four optional state components (material, transform, geometry and render
 * state) and holds each through References.replace, so every setter hands over the new value and
 * the old one. The material and geometry are created lazily from the owning SceneGraphNode by type
 * codes 409 and 411 when a method needs them. Equivalence, listener and distance queries combine
 * the node's own answer with those of its components. Disposing sets each component to null
 * through its setter.
 */
package app.scene.node3d.state;

import app.morph.Component;
import app.morph.EffectNode;
import app.morph.RenderPass;
import app.ref.References;
import entity.EntityUtil;
import app.render.frame.SceneGraphNode;

public abstract class BaseMesh3D extends EffectNode {

	/**
	 * These are filled once, from the first Mesh3DResources passed to a constructor, and are then
	 * shared by every mesh.
	 */
	protected static Material3D sharedMaterial;
	protected static RenderState3D sharedState;

	protected RenderState3D renderState;
	protected Material3D material;
	protected Transform3D transform;
	protected Orientation3D geometry;

	protected BaseMesh3D(BaseMesh3D bj) {
		super(bj);
		// A copy takes references to the source's components rather than copying them, passing
		// each as the new value with null as the old one.
		this.material = (Material3D)References.replace(this, bj.material, null);
		this.transform = (Transform3D)References.replace(this, bj.transform, null);
		this.geometry = (Orientation3D)References.replace(this, bj.geometry, null);
		this.renderState = (RenderState3D)References.replace(this, bj.renderState, null);
	}

	protected BaseMesh3D(Mesh3DResources eq) {
		super(eq);
		if(sharedMaterial == null){
			sharedMaterial = eq.getMaterialProto();
			sharedState = eq.getStateProto();
		}
	}

	private void ensureGeometry(){
		// Geometry is created on first use with type 411 through the owner, which must be a
		// SceneGraphNode.
		if(geometry == null)
			setGeometry((Orientation3D)((SceneGraphNode)getOwner()).createNode(411));
	}

	@Override
	public final void reset() {
		// reset does not call ensureGeometry, so geometry must already be set; the copy replaces
		// the current geometry through the setter.
		setGeometry((Orientation3D)geometry.copy());
	}

	@Override
	public final int findSlot(int channel) {
		ensureGeometry();
		return geometry.getValueAt(channel);
	}

	@Override
	public boolean hasEquivalentEffects(EffectNode abj) {
		if(!super.hasEquivalentEffects(abj)){
			return false;
		}

		// The other node is cast to BaseMesh3D, and the four components are compared with
		// EntityUtil.isEqual, stopping at the first one that differs.
		BaseMesh3D oth = (BaseMesh3D)abj;
		if(!EntityUtil.isEqual(material, oth.material)){
			return false;
		} else if(!EntityUtil.isEqual(transform, oth.transform)){
			return false;
		} else if(!EntityUtil.isEqual(geometry, oth.geometry)){
			return false;
		} else if(!EntityUtil.isEqual(renderState, oth.renderState)){
			return false;
		}
		return true;
	}

	@Override
	public final boolean isAnimated() {
		ensureGeometry();
		return geometry.isEnabled();
	}

	@Override
	public void setValue(int channel, float val) {
		Material3D mtl = getOrCreateMaterial();
		// Whether effect 0 is additive picks the blend; the channel becomes the material's shade
		// and the value its opacity.
		boolean flag = getEffect(0).isAdditive();
		mtl.setMaterialState(channel, val, flag);
	}

	@Override
	public void setIndexValue(int column, int value) {
		ensureGeometry();
		geometry.setPackedRow(column, value);
	}

	@Override
	protected void onDispose() {
		super.onDispose();
		// Each component goes through its setter, so References sees the old value leaving.
		if(material != null) setMaterial(null);
		if(transform != null) setTransform(null);
		if(geometry != null) setGeometry(null);
		if(renderState != null) setRenderState(null);
	}

	public final Material3D getMaterial() {
		return material;
	}

	// The loader's and the levels' names for the effect node's mode and slots.
	public final void setRenderFlags(int flags) { setMode(flags); }
	public final void setPass(int index, RenderPass pass) { setEffect(index, pass); }
	public final void setMaterialAt(int index, RenderPass pass) { setEffect(index, pass); }

	public final Material3D getOrCreateMaterial() {
		if(material == null) setMaterial((Material3D)((SceneGraphNode)getOwner()).createNode(409));
		return material;
	}

	public final Transform3D getTransform() {
		return transform;
	}

	public void setMaterial(Material3D mtl) {
		// The same setter pattern serves all four components: the new value first, then the
		// current one, and the stored field is whatever References.replace returns.
		material = (Material3D)References.replace(this, mtl, material);
	}

	@Override
	public int distanceAt(int channel) {
		// The smallest of three distances is taken, and the material and render state are not
		// consulted; for example, super 5, geometry 3 and transform 7 give 3.
		int min = super.distanceAt(channel);
		Component nal = geometry;
		if(nal != null){
			int dist = nal.distanceAt(channel);
			if(dist < min) min = dist;
		}
		nal = transform;
		if(nal != null){
			int dist = nal.distanceAt(channel);
			if(dist < min) min = dist;
		}
		return min;
	}

	public void setTransform(Transform3D trm) {
		transform = (Transform3D)References.replace(this, trm, transform);
	}

	public void setGeometry(Orientation3D geo) {
		geometry = (Orientation3D)References.replace(this, geo, geometry);
	}

	public void setRenderState(RenderState3D rs) {
		renderState = (RenderState3D)References.replace(this, rs, renderState);
	}

	@Override
	public boolean hasListener() {
		// Only the transform and the geometry are asked, after the superclass.
		if(super.hasListener()){
			return true;
		}
		Component nal = transform;
		if(nal != null && nal.hasListener()){
			return true;
		}
		nal = geometry;
		if(nal != null && nal.hasListener()){
			return true;
		}
		return false;
	}
}
