package app.scene.node3d.state;

import app.entity2.LabeledEntity;
import app.morph.BaseRenderer;
import entity.Equatable;
import entity.loader.ObjectEntityLoader;

import java.io.DataInput;
import java.io.IOException;

/**
 * Material state: blend function, shade, opacity, offset and flags.
 */
public class Material3D extends LabeledEntity implements Equatable {

	protected boolean cullBack;
	protected boolean depthTest;
	protected boolean blendEnabled;
	protected boolean lighting;
	protected int srcBlend;
	protected int dstBlend;
	protected int shade;
	protected float opacity;
	protected float offsetX;
	protected float offsetY;

	/**
	 * New materials start from resetDefaults.
	 */
	protected Material3D(BaseRenderer ro) {
		super(ro, 409);
		resetDefaults();
	}

	/**
	 * Copy constructor
	 */
	protected Material3D(Material3D eq) {
		super(eq);
		cullBack = eq.cullBack;
		depthTest = eq.depthTest;
		blendEnabled = eq.blendEnabled;
		lighting = eq.lighting;
		srcBlend = eq.srcBlend;
		dstBlend = eq.dstBlend;
		shade = eq.shade;
		opacity = eq.opacity;
		offsetX = eq.offsetX;
		offsetY = eq.offsetY;
	}

	/**
	 * Applies a new configuration
	 * 
	 * @param shading
	 *            The value to set to {@link #getShade()}
	 * @param depth
	 *            The value to set to {@link #getOpacity()}
	 * @param blend
	 *            Selects source blend 1 (<code>true</code>) or 4
	 *            (<code>false</code>); destination blend is 5
	 */
	public void setMaterialState(int shading, float depth, boolean blend) {
		// The destination blend is always 5, replacing the 0 set by resetDefaults. For example,
		// blend true gives (1, 5) and false gives (4, 5).
		setBlendFunc(blend ? 1 : 4, 5);
		setShade(shading);
		setOpacity(depth);
	}

	/**
	 * Applies shade 7 and opacity 0 with the given blend selection.
	 * 
	 * @param flag
	 */
	public final void setShadingMode(boolean flag) {
		setMaterialState(7, 0.0f, flag);
	}

	public void setShade(int nshading) {
		shade = nshading;
	}

	public void setOpacity(float alpha) {
		opacity = alpha;
	}

	public void setLighting(boolean lit) {
		lighting = lit;
	}

	/**
	 * Sets the source and destination blend values
	 * 
	 * @param source
	 * @param dest
	 */
	public void setBlendFunc(int source, int dest) {
		srcBlend = source;
		dstBlend = dest;
	}

	public void setBlendEnabled(boolean blend) {
		blendEnabled = blend;
	}

	/**
	 * Defaults are blend (1, 0), shade 7, opacity 0, zero offset, and all four flags on.
	 * Mesh3DSync drops any material equal to the prototype, so these values decide which materials
	 * are kept.
	 */
	public void resetDefaults() {
		setBlendFunc(1, 0);
		setShade(7);
		setOpacity(0);
		setOffset(.0f, .0f);

		setCullBack(true);
		setDepthTest(true);
		setBlendEnabled(true);
		setLighting(true);
	}
	
	// The names the renderers and entities call the setters above by.
	public final void setModeWithEpsilon(int shading, float depth, boolean blend) { setMaterialState(shading, depth, blend); }
	public final void setMode(boolean blend) { setShadingMode(blend); }
	public final void releaseFlags(boolean blend) { setShadingMode(blend); }
	public final void setLit(boolean lit) { setLighting(lit); }
	public final void setEnabled(boolean lit) { setLighting(lit); }
	/** A flat quad's material: no culling, no depth test. */
	public final void reset() { disableCullAndDepth(); }
	public final void initialize() { disableCullAndDepth(); }

	public void setOffset(float ox, float oy){
		offsetX = ox;
		offsetY = oy;
	}

	public void setCullBack(boolean cull) {
		cullBack = cull;
	}

	public void setDepthTest(boolean depth) {
		depthTest = depth;
	}

	/**
	 * Blending and lighting are left unchanged.
	 */
	public void disableCullAndDepth() {
		setCullBack(false);
		setDepthTest(false);
	}

	@Override
	public Object copy() {
		return new Material3D(this);
	}

	/**
	 * Expresses equality only, with no ordering: 0 when equivalent, otherwise -1.
	 */
	@Override
	public int compareWith(Object other) {
		return (other instanceof Material3D && isEquivalentTo((Material3D) other)) ? 0
				: -1;
	}

	@Override
	public void readFrom(DataInput din, ObjectEntityLoader el) throws IOException{
        super.readFrom(din, el);

        el.readEntry(409, this, din);
	}

	public final int getShade() {
		return shade;
	}

	public final float getOpacity() {
		return opacity;
	}

	public final boolean isLighting() {
		return lighting;
	}

	/**
	 * All ten fields must match. Floats use ==, so 0.0f equals -0.0f and NaN never matches itself.
	 */
	public boolean isEquivalentTo(Material3D mtl){
		return cullBack == mtl.cullBack
				&& depthTest == mtl.depthTest
				&& blendEnabled == mtl.blendEnabled
				&& lighting == mtl.lighting
				&& srcBlend == mtl.srcBlend
				&& dstBlend == mtl.dstBlend
				&& shade == mtl.shade
				&& opacity == mtl.opacity
				&& offsetX == mtl.offsetX
				&& offsetY == mtl.offsetY;
	}
}
