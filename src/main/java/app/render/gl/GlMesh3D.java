package app.render.gl;

import app.morph.Renderer3D;
import app.scene.node3d.state.BaseMesh3D;
import app.scene.node3d.state.Mesh3DResources;

/**
 * The mesh appearance of a GL render system: applied, it becomes the appearance the GL renderer
 * draws the next primitives with.
 */
public class GlMesh3D extends BaseMesh3D {

    GlMesh3D(Mesh3DResources resources) {
        super(resources);
    }

    protected GlMesh3D(GlMesh3D other) {
        super(other);
    }

    @Override
    public Object copy() {
        return new GlMesh3D(this);
    }

    @Override
    public void applyTo(Renderer3D renderer, int currentTime) {
        ((GlRenderer3D) renderer).setAppearance(this);
    }
}
