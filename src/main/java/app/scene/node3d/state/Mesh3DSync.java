/*
 * Deduplicates the state components of each visited BaseMesh3D, so that equal components end up
 * shared. A component equal to the renderer's prototype is replaced by null, and any other is
 * swapped for the first equal instance kept in that component's own set.
 */
package app.scene.node3d.state;

import app.util.Itemset;
import app.entity2.LabeledEntity;
import app.morph.EffectNode;
import app.morph.EffectVisitor;
import entity.EntityUtil;
import entity.Equatable;

public class Mesh3DSync extends EffectVisitor {

	private final Material3D materialFactory;
	private final RenderState3D stateFactory;
	private Itemset materialBuffer;
	private Itemset transformBuffer;
	private Itemset geometryBuffer;
	private Itemset stateBuffer;

	public Mesh3DSync(Mesh3DResources eq) {
		super(eq);
		materialFactory = eq.getMaterialProto();
		stateFactory = eq.getStateProto();
		materialBuffer = new Itemset(16, 16);
		transformBuffer = new Itemset(16, 16);
		geometryBuffer = new Itemset(16, 16);
		stateBuffer = new Itemset(16, 16);
	}

	// returns null when the value equals the default, else the shared instance from the set
	private static Equatable copyInto(Itemset ss, Equatable value, Equatable defaultValue){
		// With a default given, a value equal to it becomes null. Otherwise the value is interned,
		// and an instance that is newly added to the set is marked with bit 8 before the shared
		// one is returned.
		if(defaultValue != null && value.compareWith(defaultValue) == 0) value = null;
		else{
			Equatable shared = EntityUtil.intern(ss, value);
			if(shared == value) ((LabeledEntity)value).setBits(8);
			value = shared;
		}
		return value;
	}

	@Override
	public void visitEffect(EffectNode pm) {
		super.visitEffect(pm);
		BaseMesh3D cur = (BaseMesh3D)pm;

		Material3D mtl = cur.material;
		if(mtl != null){
			// Material and render state use the prototypes as defaults, and transform and geometry
			// use none, so those two are never nulled.
			mtl = (Material3D)copyInto(materialBuffer, mtl, materialFactory);
			// The setter runs only when the instance changed, which avoids needless reference
			// swaps.
			if(mtl != cur.material) cur.setMaterial(mtl);
		}
		Transform3D tst = cur.transform;
		if(tst != null){
			tst = (Transform3D)copyInto(transformBuffer, tst, null);
			if(tst != cur.transform) cur.setTransform(tst);
		}
		Orientation3D ort = cur.geometry;
		if(ort != null){
			ort = (Orientation3D)copyInto(geometryBuffer, ort, null);
			if(ort != cur.geometry) cur.setGeometry(ort);
		}
		
		RenderState3D rst = cur.renderState;
		if(rst != null){
			rst = (RenderState3D)copyInto(stateBuffer, rst, stateFactory);
			if(rst != cur.renderState) cur.setRenderState(rst);
		}
	}
}
