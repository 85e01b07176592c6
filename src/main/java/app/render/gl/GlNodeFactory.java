package app.render.gl;

import app.engine.core.AppBase;
import app.morph.SceneRenderer;
import app.nodes.ParamReader;
import app.scene.node3d.state.Mesh3DResources;

/**
 * The node factory of a GL render system: the GL kinds of vertex arrays (405, 422), vertex
 * buffers (406), mesh appearances (412) and sprites (415), and its draw context (query 101).
 */
public abstract class GlNodeFactory extends Mesh3DResources {

    protected GlNodeFactory(AppBase app) {
        super(app);
    }

    @Override
    protected Object createNodeOf(int type, int variant, Object data) {
        switch (type) {
            case 405:
                return new VertexBuffer(this, ParamReader.readIntParam(data, 0, 0));
            case 406:
                return new DynamicVertexBuffer(this, ParamReader.readIntParam(data, 0, 0));
            case 412:
                return new GlMesh3D(this);
            case 415:
                return new IndexedTarget(this);
            case 422:
                return new GlBufferArray(this, ParamReader.readIntParam(data, 0, 0));
            default:
                return super.createNodeOf(type, variant, data);
        }
    }

    /** The nodes of a 3D scene graph, cameras among them, move in three dimensions: full matrices. */
    @Override
    public int getDefaultRating() {
        return 3;
    }

    @Override
    protected Object query(int apiId, int attribId, Object inParams) {
        return apiId != 101 ? super.query(apiId, attribId, inParams) : new GlRenderer3D((SceneRenderer) getRenderer());
    }
}
