package app.scene.node3d.state;

import app.engine.core.AppBase;
import app.morph.BaseRenderer;

/**
 * Holds the default material and render state that BaseMesh3D and Mesh3DSync use.
 */
public abstract class Mesh3DResources extends BaseRenderer{

	protected final Material3D materialProto;
	protected final RenderState3D stateProto;

	protected Mesh3DResources(AppBase ob) {
		super(ob);
		// The prototypes are created once for each resources object, in the constructor.
		materialProto = (Material3D)createNode(409);
		stateProto = (RenderState3D)createNode(410);
	}

	/**
	 * The state components of a mesh (408 to 411) and the deduplicating visitor (421) are made
	 * here; the mesh itself (412) by the renderer's subclass.
	 */
	@Override
	protected Object createNodeOf(int type, int variant, Object data) {
		switch(type){
			case 408: return new Transform3D(this);
			case 409: return new Material3D(this);
			case 410: return new RenderState3D(this);
			case 411: return new Matrix3D(this);
			case 421: return new Mesh3DSync(this);
			default: return super.createNodeOf(type, variant, data);
		}
	}

	public final Material3D getMaterialProto() {
		return materialProto;
	}

	public final RenderState3D getStateProto() {
		return stateProto;
	}
}
