package app.morph;

/**
 * The plain group node (type 13) of a 3D scene, built by its renderer.
 */
public class BasicNode extends WeightedVtxArray {
	public BasicNode(BaseRenderer scene) {
		super(scene, 13);
	}

	protected BasicNode(BasicNode other) {
		super(other);
	}

	@Override
	public Object copy() {
		return new BasicNode(this);
	}
}
