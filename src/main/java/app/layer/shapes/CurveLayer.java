/*
 * Morph node that builds curve meshes either from a path's bounds or from a single point with a
 * radius. Both entry points build MeshParams from the scene. They then style its first effect with
 * a render pass made from the given frame data and apply the parameters to this node. Styling
 * therefore always happens before applyParams.
 */
package app.layer.shapes;

import app.morph.BaseRenderer;
import app.morph.EffectNode;
import app.morph.MeshParams;
import app.morph.MorphNode;
import app.morph.RenderPass;
import app.render.frame.FrameData;
import app.render.geom.Bounds;
import app.render.geom.Vec4;

public class CurveLayer
        extends MorphNode {

    /**
     * These six edge indexes and the six gradient stops below are handed together to
     * MeshParams.fromPath.
     */
    private static final int[] edgeOrder = {0, 4, 1, 5, 3, 2};
    private static final Vec4[] gradientStops;

    static {
        gradientStops = new Vec4[]{
                new Vec4(0.25F, 1.0F, 0.0F, 0.501F),
                new Vec4(0.5F, 1.0F, 0.25F, 0.501F),
                new Vec4(0.75F, 1.0F, 0.5F, 0.501F),
                new Vec4(1.0F, 1.0F, 0.75F, 0.501F),
                new Vec4(0.251F, 0.0F, 0.499F, 0.5F),
                new Vec4(0.751F, 0.0F, 1.0F, 0.5F)
        };
    }

    public CurveLayer(BaseRenderer renderer, int vertexCount, int indexCount) {
        super(renderer, vertexCount, indexCount, 1, 0);
    }

    public CurveLayer(CurveLayer other) {
        super(other);
    }

    @Override
    public Object copy() {
        return new CurveLayer(this);
    }

    public void addCurveFromPath(Bounds path, FrameData style) {
        MeshParams params = MeshParams.fromPath(this.getScene(), path, edgeOrder, gradientStops, 1, false, true);
        this.styleCurve(params, style);
        this.applyParams(params);
    }

    public void addCurveFromPoint(float startX, float startY, FrameData style, float radius) {
        MeshParams params = MeshParams.fromPoint(this.getScene(), startX, startY, 16, 1, false, true, radius);
        this.styleCurve(params, style);
        this.applyParams(params);
    }

    /**
     * Assumes params.effects has at least one entry. Only effect slot 0 is set, and it is
     * configured from the default pass with 2 and 2.
     */
    protected void styleCurve(MeshParams params, FrameData style) {
        EffectNode effect = params.effects[0];
        effect.setEffect(0, this.getScene().createPass(style));
        effect.getEffect(0).configure(RenderPass.defaultPass(), 2, 2);
    }
}
