/*
 * Holds a transform component: mode, scale, a two-part translation and a flags word. Equality
 * compares all five fields. Animation types update the scale, one translation part at a time, or
 * the low 24 bits of the flags.
 */
package app.scene.node3d.state;

import app.morph.BaseRenderer;
import app.morph.Component;
import app.scroll.ColorCodec;
import entity.Equatable;
import entity.loader.ObjectEntityLoader;

import java.io.DataInput;
import java.io.IOException;

public class Transform3D extends Component implements Equatable {

	protected int flags;
	protected int mode;
	protected float translateX;
	protected float translateY;
	protected float scale;

	protected Transform3D(BaseRenderer vg) {
		super(vg, 408);
		// The constructor does not call resetTransform, so the fields start at zero.
		setBits(32);
	}

	protected Transform3D(Transform3D eu) {
		super(eu);
		mode = eu.mode;
		scale = eu.scale;
		translateX = eu.translateX;
		translateY = eu.translateY;
		flags = eu.flags;
	}

	public final int getMode() {
		return mode;
	}

	public boolean isEquivalentTo(Transform3D eu){
		return mode == eu.mode && scale == eu.scale
				&& translateX == eu.translateX && translateY == eu.translateY
				&& flags == eu.flags;
	}

	public void setFlags(int bits) {
		flags = bits;
	}

	public void resetTransform() {
		setMode(0);
		setScale(1f);
		// Resetting leaves the translation at (0, 1) and the scale at 1.
		setTranslation(0, 1);
		setFlags(0);
	}

	public void setScale(float f1) {
		scale = f1;
	}

	public void setTranslation(float f1, float f2) {
		translateX = f1;
		translateY = f2;
	}

	public void setMode(int n) {
		mode = n;
	}

	@Override
	public Object copy() {
		return new Transform3D(this);
	}

	@Override
	public int compareWith(Object other) {
		// Returns 0 only for an equivalent Transform3D and -1 otherwise.
		return (other instanceof Transform3D && isEquivalentTo((Transform3D) other)) ? 0
				: -1;
	}

	@Override
	public void readFrom(DataInput din, ObjectEntityLoader el) throws IOException{
        super.readFrom(din, el);

        el.readEntry(408, this, din);
	}

	@Override
	public boolean applyValues(int i1, float vals[]) {
		boolean flag = super.applyValues(i1, vals);
		if(!flag){
			switch(i1){
			case 18:
				// replace the low 24 bits, keep the high byte
				setFlags((flags & ~0xffffff) | (ColorCodec.pack(0, vals, 0)));
				break;
			case 101:
				setScale(vals[0]);
				break;
			case 104:{
				// Type 104 sets only the Y part and type 108 only the X part, each keeping the
				// other current value.
				float x = translateX;
				float y = vals[0];
				setTranslation(x, y);
				break;
			}
			case 108:{
				float x = vals[0];
				float y = translateY;
				setTranslation(x, y);
				break;
			}
			default:
				// Types not handled here return false.
				return flag;
			}
			flag = true;
		}
		return flag;
	}
}
