/*
 * Base for the orientation component: an enabled flag and an amount, plus four packed rows kept by
 * subclasses. A packed int is unpacked into the shared one-element buffer and then split into an
 * offset and a vector. Animation types are mapped onto rows and fields.
 */
package app.scene.node3d.state;

import app.morph.BaseRenderer;
import app.morph.Component;
import app.scroll.ColorCodec;
import app.scroll.ColorSlots;
import entity.Equatable;
import entity.loader.ObjectEntityLoader;

import java.io.DataInput;
import java.io.IOException;

public abstract class Orientation3D extends Component implements ColorSlots, Equatable {
	
	/**
	 * This static buffer is shared by all instances and is overwritten by each setPackedRow call.
	 */
	protected static final float scalarBuffer[] = ColorCodec.newBuffer(1);

	protected boolean enabled;
	protected float amount;

	protected Orientation3D(BaseRenderer vg) {
		super(vg, 411);
		setBits(32);
	}

    protected Orientation3D(Orientation3D ap) {
		super(ap);
		amount = ap.amount;
		enabled = ap.enabled;
    }

	public boolean isEquivalentTo(Orientation3D ap){
		return amount == ap.amount && enabled == ap.enabled;		
	}

	public final boolean isEnabled(){
		return enabled;
	}

	public abstract void setVector(int n, float x, float y, float z);

	/**
	 * Writes v[1..3] as the vector of row n; row 1 also takes v[0].
	 */
	public final void setRow(int n, float[] v){
		// Rows other than 1 ignore v[0].
		setVector(n, v[1], v[2], v[3]);
		if(n == 1) setOffsetY(v[0]);
	}

	public abstract void setOffsetY(float f);

	public void resetDefaults(){
		// Rows 0 and 1 get nonzero packed defaults, and rows 2 and 3 get 0.
		setEnabled(false);
		setAmount(0);
		setPackedRow(0, 3355443);
		setPackedRow(1, -3355444);
		setPackedRow(3, 0);
		setPackedRow(2, 0);
	}

	public void setAmount(float f1){
		amount = f1;
	}

	public void setEnabled(boolean b){
		enabled = b;
	}

	@Override
	public int compareWith(Object other) {
		return (other instanceof Orientation3D && isEquivalentTo((Orientation3D) other)) ? 0
				: -1;
	}

	/** The loader's name for setPackedRow. */
	public final void setInt(int row, int packed) {
		setPackedRow(row, packed);
	}

	@Override
	public final void setPackedRow(int i1, int val) {
		float flt[] = scalarBuffer;
		// The value is unpacked into the buffer and then written through setRow, so row 1 also
		// takes its offset from the unpacked data.
		ColorCodec.unpack(val, 1, flt, 0);
		setRow(i1, flt);
	}

	@Override
	public abstract int getValueAt(int num);

	@Override
	public void readFrom(DataInput din, ObjectEntityLoader el) throws IOException{
        super.readFrom(din, el);
        el.readEntry(411, this, din);
	}

	@Override
	public boolean applyValues(int i1, float vals[]) {
		// The types handled are 19 for the offset, 100, 102, 110 and 103 for rows 0 to 3, and 109
		// for the amount; any other type returns false.
		boolean flag = super.applyValues(i1, vals);
		if(!flag){
			switch(i1){
			case 19:
				setOffsetY(vals[0]);
				break;
			case 100:
				setVector(0, vals[0], vals[1], vals[2]);
				break;
			case 102:
				setVector(1, vals[0], vals[1], vals[2]);
				break;
			case 103:
				setVector(3, vals[0], vals[1], vals[2]);
				break;
			case 109:
				setAmount(vals[0]);
				break;
			case 110:
				setVector(2, vals[0], vals[1], vals[2]);
				break;
			default:
				return flag;
			}
			flag = true;
		}
		return flag;
	}
}
