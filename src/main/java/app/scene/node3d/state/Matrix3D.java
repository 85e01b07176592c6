/*
 * Holds the orientation as 16 floats laid out in four rows of four, starting at offsets 0, 4, 8
 * and 12. Each row is read and written as one packed value through ColorCodec with mode 2.
 */
package app.scene.node3d.state;

import app.util.ArrayUtil;
import app.morph.BaseRenderer;
import app.scroll.ColorCodec;

public class Matrix3D extends Orientation3D {
	
	protected static final int rowOffsets[] = {0, 4, 8, 12};

	protected final float elements[];

	protected Matrix3D(BaseRenderer vg) {
		super(vg);
		elements = new float[16];
		resetDefaults();
	}

	protected Matrix3D(Matrix3D q) {
		super(q);
		float[] ary = q.elements;
		System.arraycopy(ary, 0, elements = new float[ary.length], 0, ary.length);
	}

	@Override
	public boolean isEquivalentTo(Orientation3D ap){
		return super.isEquivalentTo(ap) && ArrayUtil.compareArrays(elements, ((Matrix3D) ap).elements) == -1;
	}

	@Override
	public void setOffsetY(float f) {
		elements[7] = f;
	}

	@Override
	public void setVector(int n, float x, float y, float z){
		float f1;
		// Row 1 keeps element 7, the value setOffsetY writes, as its extra value, while every
		// other row gets 1.0.
		if(n == 1){
			f1 = elements[7];
		} else {
			f1 = 1.0f;
		}
		ColorCodec.store(f1, x, y, z, 2, elements, rowOffsets[n]);
	}

	@Override
	public Object copy() {
		return new Matrix3D(this);
	}

	@Override
	public final int getValueAt(int num) {
		return ColorCodec.pack(2, elements, rowOffsets[num]);
	}
}
