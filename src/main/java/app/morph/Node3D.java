/*
 * Defines the base 3D scene node: it carries an optional appearance buffer, an enabled flag, a
 * reference count and a pair of alignment targets, each with a type from 0 to 4. Whether an
 * appearance is present, and whether the node is enabled, is mirrored in bits of flag group 3.
 * renderTree walks the subtree depth first, pushes a node's bounds box onto the shared matrix
 * stack around its children and folds the current matrix into each appearance. Replacing or
 * removing a child goes through References.replace. State changes other than position 2 are
 * forwarded to a WeightedVtxArray parent.
 */
package app.morph;

import app.animation.curve.ScalarTrack;
import app.util.Itemset;
import app.ref.ReferenceHolder;
import app.ref.Referenceable;
import app.ref.References;
import app.render.ColorUtil;
import app.render.log.RenderLog;
import app.render.transform.MatrixStack;
import app.render.transform.RectTransform;
import app.render.transform.Transform;
import app.render.transform.TransformPool;
import app.render.transform.UniformScaleTransform;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scroll.Primitive;
import entity.loader.ObjectEntityLoader;

import java.io.DataInput;
import java.io.IOException;

public abstract class Node3D extends Primitive implements Referenceable, ReferenceHolder {

	/**
	 * One pool and one matrix stack serve every Node3D instance, each built with a capacity
	 * argument of 16.
	 */
	private static final TransformPool pool = new TransformPool(16);
	private static final MatrixStack matrixStack = new MatrixStack(16);
	protected IndexedBuffer appearance;
	private Node3D alignNode1, alignNode2;
	private int alignType1, alignType2;
	/**
	 * Incremented by acquire and decremented by release; the copy constructor starts it at 0, so a
	 * copy begins with no holders.
	 */
	private short refCount;

	float weight;

	protected static final RenderLog log = ColorUtil.createLog();

	protected static TransformPool getPool(){
		return pool;
	}

	/** The stack shared by every subtree walk; a walk resets it before use. */
	protected static MatrixStack getMatrixStack(){
		return matrixStack;
	}
	
	@Override
	protected int getNodeType() {
		// Every Node3D reports the fixed node type 7 unless a subclass overrides it.
		return 7;
	}
	
	protected Node3D(SceneBase nb_0, int typ) {
		this(nb_0, typ, 0);
	}

	protected Node3D(SceneBase nb_0, int typ, int typ2) {
		super(nb_0, typ, typ2, 0);
		setEnabled(true);
		// New nodes start enabled, with flag group 6 set to -1.
		setBits(6, -1);
	}

	protected Node3D(Node3D node3d_0) {
		super(node3d_0);
		refCount = 0;
		// The copy points to the same alignment targets as the source, while the appearance goes
		// through IndexedBuffer.copyOf.
		alignNode2 = node3d_0.alignNode2;
		alignNode1 = node3d_0.alignNode1;
		alignType2 = node3d_0.alignType2;
		alignType1 = node3d_0.alignType1;
		appearance = IndexedBuffer.copyOf(node3d_0.appearance);
	}

	private static boolean isValidAlignment(int val){
		// Both ends are inclusive, so 0 and 4 pass while -1 and 5 fail.
		return val >= 0 && val <= 4;
	}

	@Override
	public void reset() {
		super.reset();
	}

	public void setAlignment(Node3D n3d1, int f1, Node3D n3d2, int f2){
		// The checks run in order, and the four fields are assigned only after all of them pass,
		// so a rejected call keeps the previous alignment; for example (a,2,a,2) throws, while
		// (a,0,a,0) is accepted because type 0 is exempt.
		if(!isValidAlignment(f1) || !isValidAlignment(f2))
			throw new IllegalArgumentException("Node3D.setAlignment(): Invalid target type(s) - " + f1 + " " + f2);
		if(n3d1 == n3d2 && f1 == f2 && f1 != 0)
			throw new IllegalArgumentException("Node3D.setAlignment(): Z and Y nodes and targets are identical and != NONE.");
		if(n3d1 == this || n3d2 == this)
			throw new IllegalArgumentException("Node3D.setAlignment(): References cannot be equal to this.");
		
		alignNode1 = n3d1;
		alignType1 = f1;
		alignNode2 = n3d2;
		alignType2 = f2;
	}

	public final void setAppearance(IndexedBuffer ibuf){
		// Bit 32 of group 3 always tracks whether an appearance is set, so it is cleared when null
		// is passed.
		appearance = ibuf;
		if(ibuf == null)
			clearFlags(3, 32);
		else
			setBits(3, 32);
	}

	public void setWeight(float val){
		weight = val;
	}

	/**
	 * The bit is written only when the value actually changes, so repeated calls with the same
	 * value skip the write.
	 */
	public void setEnabled(boolean val){
		if(val != hasFlags(3, 16)){
			setFlag(3, 16, val);
		}
	}

	protected void renderTree(MatrixStack mstk, UniformScaleTransform scale){
		// A node with bit 64 of group 3 clear is skipped together with its whole subtree.
		if(!hasFlags(3, 64)) return;

		Transform box = getBoundsBox();
		if(box != null){
			if(box.isIdentity()){
				// An identity box is dropped to null, so no push happens and the pop at the end
				// stays paired with an actual push.
				box = null;
			} else {
				mstk.push().applyOther(0, box);
			}
		}

		IndexedBuffer tex = appearance;
		if(tex != null){
			Transform stk = mstk.getCurrent();

			RectTransform stk2 = tex.colorBuffer;
			// The appearance's colorBuffer is combined with the current stack top, which already
			// includes this node's box, and the scale is applied afterwards when one is given.
			stk2.concatenate(stk);
			if(scale != null){
				stk2.applyOther(2, scale);
			}
		}

		Itemset ss = children;
		if(ss != null){
			int sz = ss.size();

			if(sz > 0){
				int done = 0;
				LayoutNode[] lns = (LayoutNode[])children.toArray();

				// the array may contain empty slots, so count only the visited children
				for(int i=0; done<sz; i++){
					LayoutNode n = lns[i];
					if(n == null) continue;

					// Every child is cast to Node3D, so a child of any other LayoutNode type
					// throws ClassCastException here.
					Node3D n3d = (Node3D)n;
					n3d.renderTree(mstk, scale);
					done++;
				}
			}
		}

		if(box != null){
			// Popping only when this node pushed leaves the stack as the parent had it.
			mstk.pop();
		}
	}

	@Override
	public void release(Object o) {
		refCount--;
	}

	@Override
	public final void acquire(Object o) {
		refCount++;
	}

	@Override
	public LayoutNode extractChildAt(int i, boolean b) {
		LayoutNode ln = super.extractChildAt(i, b);
		if(ln != null){
			// The detached child is passed as the old value and null as the new one; nothing is
			// passed when no child was removed.
			References.replace(this, null, ln);
		}
		return ln;
	}

	@Override
	public LayoutNode setChildAt(int i, LayoutNode ln) {
		LayoutNode ln2 = super.setChildAt(i, ln);
		// The child returned by the superclass is passed as the old value and the incoming node as
		// the new one.
		References.replace(this, ln, ln2);
		return ln2;
	}

	@Override
	public void readFrom(DataInput in, ObjectEntityLoader loaderf) throws IOException {
		super.readFrom(in, loaderf);
        // The entries are read in a fixed order after the superclass data: 450 into this node, 416
        // into the marked bounds, then 451. This order has to match the stream.
        loaderf.readEntry(450, this, in);
        loaderf.readEntry(416, getMarkedBounds(), in);
        loaderf.readEntry(451, this, in);
	}

	@Override
	protected void onStateChanged(int pos){
		super.onStateChanged(pos);
		if(pos != 2){
			LayoutNode ln = parent;
			// The parent gets the notification only when it is a WeightedVtxArray.
			if(ln != null && ln instanceof WeightedVtxArray){
				WeightedVtxArray vte = (WeightedVtxArray)ln;
				vte.onWeightChanged(this, pos);
			}
		}
	}

	@Override
	public boolean applyValues(int type, float vals[]) {
		boolean flag = super.applyValues(type, vals);
		if(!flag){
			switch(type){
			case 16:
				// Type 16 is handled only when the superclass declined it, and it thresholds at
				// one half: 0.5 enables the node and 0.49 disables it.
				setEnabled(vals[0] >= .5f);
				flag = true;
				break;
			}
		}
		return flag;
	}

	public final IndexedBuffer getAppearance(){
		return appearance;
	}

	/**
	 * Only skinned groups bind their children to a skeleton.
	 */
	public boolean isSkinned() {
		return false;
	}

	public final BaseRenderer getScene(){
		return getContext().getCore();
	}

	public final SceneRenderer getContext() {
		// The owner is cast to BaseRenderer, and getScene goes through this same chain.
		return ((BaseRenderer) getOwner()).getSceneNode();
	}
}
