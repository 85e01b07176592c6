package app.ui.text.layout;

import app.morph.BaseRenderer;
import app.morph.MorphNode;
import app.morph.Node3D;
import app.morph.VtxBuffer;
import app.morph.WeightedVtxArray;
import app.render.transform.Matrix4;
import app.render.transform.MatrixTransform;
import app.render.transform.Transform;
import app.scene.EntityPool;
import app.ui.text.TextElement;
import app.util.ArrayUtil;
import app.util.Itemset;

public abstract class TextLayout extends TextElement {

	// optional quarter turns about x and y, then a uniform scale
	private static void applyTransform(
	        Transform b, float size, boolean flip, boolean align) {

		// The x quarter turn is applied before the y turn, then the scale; rotations do not
		// commute, so reordering changes the result.
		if (flip) b.rotate(1, -1.5707964F, 1, 0, 0);
		if (align) b.rotate(1, 1.5707964F, 0, 1, 0);

		// A size of exactly 1 leaves the transform without a scale step.
		if (size != 1) b.scale(1, size, size, size);
	}

	// applies the morph-related mode flags (0x08, 0x20, 0x10)
	public static void applyFlags(MorphNode mn, int flags) {
		if ((flags & 0x08) != 0) mn.resetChannels();
		if ((flags & 0x20) != 0) mn.releaseTargets();
		if ((flags & 0x10) != 0) mn.prepareUpdate();
	}

	// picks the named node, the node itself or its single morph child,
	// moves its bounds into its own state and applies the mode flags
	public static Node3D wrap(
	        Node3D p, String ap, int flags) {

		Node3D t = p;

		// A named node is looked up under p, and a failed lookup makes the method return null;
		// without a name, t stays p unless p holds exactly one MorphNode child.
		if (ap != null) t = (Node3D) EntityPool.findNode(p, ap);
		else if (p instanceof MorphNode) t = p;
		else if (p.getChildCount2() == 1 && p.getChildAt(0) instanceof MorphNode)
			t = (MorphNode) p.getChildAt(0);

		// Null only through the named lookup, since t otherwise starts as p.
		if (t == null) return null;

		// Parent and bounds are read here, before the step below may detach or copy t.
		Node3D pn = (Node3D) t.getParent();
		Matrix4 bm = new Matrix4();

		// flag 0x04: take the bounds from the parent, combined with the normalized own bounds
		if (pn == null || (flags & 0x04) == 0) {
			t.accumulateOwnBounds(bm);
		} else {
			pn.accumulateOwnBounds(bm);
			Transform cm = new Matrix4();
			cm.concatenate(t.getBoundsBox());
			cm.normalize();
			bm.applyOther(0, cm);
		}

		// flag 0x02: detach from the parent instead of working on a copy
		if (pn != null) {
			// Without 0x02 the original stays under its parent and the returned node is a copy.
			if ((flags & 0x02) != 0) pn.removeChild2(t);
			else t = (Node3D) t.copy();
		}

		if (t instanceof MorphNode) {
			MorphNode mn = (MorphNode) t;
			VtxBuffer d = mn.getState();
			// Existing buffers are released before the bounds are recorded as a state op.
			if (d.getPrimaryBuffer() != null) d.releaseBuffers();
			mn.getMarkedBounds().reset();
			mn.addStateOp(bm);
			applyFlags(mn, flags);

		} else {
			t.getMarkedBounds().concatenate(bm);

			// flag 0x01: put a node with non-identity bounds into a new group
			if ((flags & 0x01) != 0
			        && !t.getBoundsBox().isIdentity()) {
				// Requires the scene's child at index 1 to be a WeightedVtxArray; the cast throws
				// otherwise.
				WeightedVtxArray wfe = ((WeightedVtxArray) t.getScene()
				        .getSceneChild(1));
				wfe.appendChild(t);
				t = wfe;
			}

			Itemset nc = new Itemset(8, 8);
			// Every node layout collects must be a MorphNode, or the cast below throws.
			EntityPool.layout(t, 400, -2, nc);
			for (int i = 0, q = nc.size(); i < q; i++) {
				applyFlags((MorphNode) nc.get(i), flags);
			}
		}
		return t;
	}

	// groups the given nodes and applies the rotations and scale to the group
	public static Node3D createGroup(BaseRenderer rq, Object[] qm, float size,
	        boolean flip, boolean align) {

		// Every element of qm must be a Node3D, or the copy into a Node3D array fails.
		Node3D[] nm = (Node3D[]) ArrayUtil.copyInto(qm, new Node3D[qm.length]);

		// The child index passed is the number of nodes.
		WeightedVtxArray wsp = (WeightedVtxArray) rq.getSceneChild(nm.length);

		EntityPool.attachAll(wsp, nm);
		applyTransform(wsp.getMarkedBounds(), size, flip, align);
		EntityPool.setFlags(wsp, 2, 98305);
		return wsp;
	}

	public static Node3D createWrappedGroup(BaseRenderer rq, Object[] qm,
	        float size, boolean flip, boolean align, String ap, int flags) {

		// wrap receives the group after its rotations and scale are set.
		return wrap(createGroup(rq, qm, size, flip, align), ap, flags);
	}

}
