/*
 * Holds per-mesh render state: depth function, cull mode, stencil reference and enable, depth
 * write and alpha to coverage. Two instances compare as equal when all six fields match, which
 * lets duplicates be shared.
 */
package app.scene.node3d.state;

import app.entity2.LabeledEntity;
import app.morph.BaseRenderer;
import entity.Equatable;
import entity.loader.ObjectEntityLoader;

import java.io.DataInput;
import java.io.IOException;

public class RenderState3D extends LabeledEntity implements Equatable {

	protected boolean alphaToCoverage;
	protected boolean depthWrite;
	protected int cullMode;
	protected int depthFunc;
	protected boolean stencilEnabled;
	protected int stencilRef;
	
	protected RenderState3D(BaseRenderer vg) {
		super(vg, 410);
		// The defaults are depth function 0, stencil reference 1, cull mode 0, and every boolean
		// set to false.
		resetDefaults();
	}

	public void setAlphaToCoverage(boolean flag) {
		alphaToCoverage = flag;
	}

	public void setStencilRef(int ref) {
		stencilRef = ref;
	}

	public void setStencilEnabled(boolean flag) {
		stencilEnabled = flag;
	}

	public void setCullMode(int i1){
		cullMode = i1;
	}

    protected RenderState3D(RenderState3D csc){
    	// All six fields are copied, matching the set that isEquivalentTo checks.
    	super(csc);
		depthFunc = csc.depthFunc;
		cullMode = csc.cullMode;
		stencilRef = csc.stencilRef;
		stencilEnabled = csc.stencilEnabled;
		depthWrite = csc.depthWrite;
		alphaToCoverage = csc.alphaToCoverage;
    }

	@Override
	public Object copy() {
		return new RenderState3D(this);
	}

	@Override
	public int compareWith(Object other) {
		// Returns 0 only for an equivalent RenderState3D and -1 for anything else, including null,
		// so this is an equality test rather than an ordering.
		return (other instanceof RenderState3D && isEquivalentTo((RenderState3D) other)) ? 0
				: -1;
	}

	@Override
	public void readFrom(DataInput din, ObjectEntityLoader el) throws IOException{
        super.readFrom(din, el);
        el.readEntry(410, this, din);
	}

	public boolean isEquivalentTo(RenderState3D other) {
		return depthFunc == other.depthFunc
				&& cullMode == other.cullMode
				&& stencilRef == other.stencilRef
				&& stencilEnabled == other.stencilEnabled
				&& depthWrite == other.depthWrite
				&& alphaToCoverage == other.alphaToCoverage;
	}

	public void setDepthFunc(int i1) {
		depthFunc = i1;
	}

	public void resetDefaults() {
		setDepthFunc(0);
		setStencilRef(1);
		setCullMode(0);
		setStencilEnabled(false);
		setDepthWrite(false);
		setAlphaToCoverage(false);
	}

    public void setDepthWrite(boolean flag){
    	depthWrite = flag;
    }
}
