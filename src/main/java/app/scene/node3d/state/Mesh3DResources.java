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

	public final Material3D getMaterialProto() {
		return materialProto;
	}

	public final RenderState3D getStateProto() {
		return stateProto;
	}
}
