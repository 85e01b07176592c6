/*
 * Builds scene nodes from numeric type ids in createNodeOf, and wraps that in typed helpers
 * (meshes, cameras, sprites, attribute arrays, vertex buffers, passes) that create a node by id
 * and then configure it. When a renderer attaches, onAttachRenderer stores it as the
 * SceneRenderer. On the first attach only, it also creates a state-block node and four prepared
 * effect nodes registered with it, which selectBuffer later picks by flag bits. Frame data is
 * created by the renderer's root node. Methods that read sceneNode or stateBlock (supports,
 * createCamera, prepareBuffer with bit 8, createTextureUnit, registerBuffer, bindComponents) need
 * onAttachRenderer to have run first.
 */
package app.morph;

import app.engine.core.AppBase;
import app.layer.shapes.CurveLayer;
import app.layer.shapes.LabelFeature;
import app.layer.shapes.RibbonGeometry;
import app.layer.shapes.ZoneFeature;
import app.render.frame.FrameData;
import app.render.frame.FrameTexture;
import app.render.frame.Image;
import app.render.frame.SceneGraphNode;
import app.render.quad.BorderNode;
import app.render.quad.ClipGroup;
import app.render.quad.FillNode;
import app.render.quad.FitNode;
import app.render.quad.OutlineNode;
import app.render.quad.QuadBuffer;
import app.render.quad.RectOutline;
import app.render.quad.RouteLayer;
import app.render.quad.StrokeNode;
import app.scene.LayoutNode;
import app.scene.node3d.state.BaseMesh3D;
import app.scroll.AppRenderer;
import app.scroll.Primitive;
import app.util.ArrayUtil;
import app.util.bits.BufferFactory;
import app.draw.state.PrimitiveState;
import app.render.geom.Bounds;
import app.draw.registry.StateRegistry;
import app.util.NodeUtil;
import app.nodes.ParamReader;
import entity.EntityCache;
import entity.EntityFactory;

/**
 * Renderer-side node factory: creates scene nodes by type id and keeps four
 * shared effect nodes registered with its state block.
 */
public abstract class BaseRenderer extends SceneGraphNode implements EntityFactory, EntityCache {
    /**
     * Set on every attach by casting the attached AppRenderer; it stays null until then.
     */
    SceneRenderer sceneNode;
    
    /**
     * The four shared effect nodes come from prepareBuffer with flags 8, 0, 9 and 1 in that order.
     * Bit 8 sets the material mode and bit 1 resets the material, so selectBuffer(i) returns the
     * node prepared with i & 9.
     */
    private EffectNode depthBufferA;
    private EffectNode depthBufferB;
    private EffectNode overlayBufferA;

    private EffectNode overlayBufferB;
    /**
     * Node of type 421 created on the first attach; its null check is what limits the one-time
     * setup to a single run. registerBuffer and bindComponents go through it.
     */
    private EffectVisitor stateBlock;
    /**
     * Twelve index pairs; each pair joins two cube corners whose vertex numbers differ in one bit,
     * giving the 12 edges of the unit cube.
     */
    private static final short[] CUBE_INDICES = {0, 1, 1, 3, 3, 2, 2, 0, 4, 5, 5, 7, 7, 6, 6, 4, 0, 4, 1, 5, 2, 6, 3, 7};
    /**
     * Eight xyz triples: vertex k takes x from bit 2, y from bit 1 and z from bit 0 of k, so
     * vertex 5 is (1, 0, 1).
     */
    private static final float[] CUBE_VERTICES = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    public BaseRenderer(AppBase appBase) {
        super(appBase);
    }

    /**
     * Bit 8 picks the A pair and bit 1 picks the overlay node over the depth node; other bits are
     * ignored. For example, i = 9 gives overlayBufferA and i = 16 gives depthBufferB. The result
     * is null before the first attach.
     */
    public EffectNode selectBuffer(int i) {
        boolean z = (i & 1) != 0;
        if ((i & 8) != 0) {
            return z ? this.overlayBufferA : this.depthBufferA;
        }
        return z ? this.overlayBufferB : this.depthBufferB;
    }

    public final SceneGraphNode getBaseNode() {
        return getRenderer().getRootNode();
    }

    @Override
    public Object create(int type, int variant) {
        return createNodeTyped(type, variant);
    }

    @Override
    public Object getEntity(int type) {
        return createNode(type);
    }

    public final SceneRenderer getSceneNode() {
        return this.sceneNode;
    }

    /**
     * Whether the scene's capabilities hold the named feature.
     */
    public final boolean supports(String feature) {
        return this.sceneNode.getCaps().getBoolean(feature);
    }

    /**
     * A new group node (type 13) with room for count children.
     */
    public WeightedVtxArray getSceneChild(int count) {
        WeightedVtxArray group = (WeightedVtxArray) createNode(13);
        group.initChildrenWithSpacing(count, true);
        return group;
    }

    /**
     * Type 412 is not one of the ids createNodeOf builds here, so it comes from the superclass.
     * Bit 1 resets the material. Bit 8 sets the mode using the scene's alpha-premultiplied
     * preference, and adding bit 16 switches to mode 6 with epsilon 0.01; bit 16 alone does
     * nothing. For example, i = 9 resets the material and then calls setMode.
     */
    public EffectNode prepareBuffer(int i) {
        BaseMesh3D baseMesh3D = (BaseMesh3D) createNode(412);
        if ((i & 1) != 0) {

            baseMesh3D.getOrCreateMaterial().reset();
        }
        if ((i & 8) != 0) {
            boolean isAlphaPremultiplied = getSceneNode().isAlphaPremultiplied();
            if ((i & 16) != 0) {
                baseMesh3D.getOrCreateMaterial().setModeWithEpsilon(6, 0.01f, isAlphaPremultiplied);
            } else {
                baseMesh3D.getOrCreateMaterial().setMode(isAlphaPremultiplied);
            }
        }
        return baseMesh3D;
    }

    public PerspectiveCamera createCamera() {
        // The variant is 1 when stereo3DType is nonzero and 0 otherwise. Case 402 of createNodeOf
        // builds a Hinge for variant 1 and a PerspectiveCamera otherwise.
        return (PerspectiveCamera) createNodeTyped(402, getSceneNode().isStereo3D() ? 1 : 0);
    }

    public StripDraw createStripDraw(int i, Object obj, short[] sArr) {
        StripDraw stripDraw = (StripDraw) createNode(407);
        stripDraw.setPrimType(i);
        stripDraw.setBuffer(obj);
        stripDraw.setIndices(0, sArr);
        return stripDraw;
    }

    public Mesh createTexture(Object obj, String str) {
        // Goes through createTextureFromData with mode 4 and one component per element;
        // createTextureUnit makes mode 4 arrays as node type 422.
        return (Mesh) createTextureFromData(4, obj, 1, str);
    }

    public RectOutline createPrimitive(int i, int i2) {
        return new RectOutline(this, i, i2);
    }

    /**
     * Id 0 gives an empty morph node, and id 1 gives the cube edges drawn with primitive type 1.
     * Ids 2 and 3 give meshes built from MeshParams.createPrism and createRadial. Any other id
     * returns null.
     */
    public MorphNode createMesh(int i) {
        MeshParams createPrism;
        if (i == 0) {
            return (MorphNode) createNode(400);
        }
        if (i == 1) {
            return createMeshFromArrays(CUBE_VERTICES, null, null, 1, CUBE_INDICES, null);
        }
        if (i == 2) {
            createPrism = MeshParams.createPrism(this, 1.0f, 0.5f, 16, 0, true);
        } else if (i != 3) {
            return null;
        } else {
            createPrism = MeshParams.createRadial(this, 0.5f, 16, 0, true, false, 0.0f);
        }
        return createMeshFromParams(createPrism);
    }

    /**
     * Only Primitive nodes get a state object. This must stay in step with getStateTypeFor, which
     * returns the registry id for the same case and -1 otherwise.
     */
    @Override
    protected PrimitiveState createStateFor(LayoutNode node) {
        if (node instanceof Primitive) {
            return new PrimitiveState();
        }
        return null;
    }

    public MorphNode createMeshFromParams(MeshParams meshParams) {
        MorphNode morphNodeCreateNode = (MorphNode) createNode(400);
        morphNodeCreateNode.applyParams(meshParams);
        return morphNodeCreateNode;
    }

    public MorphNode createMaterialMesh(VtxBuffer vtxBuffer, StripDraw stripDraw, EffectNode effectNode) {
        MorphNode morphNodeCreateNode = (MorphNode) createNode(400);
        morphNodeCreateNode.setSingleChannel(vtxBuffer, stripDraw, effectNode);
        return morphNodeCreateNode;
    }

    public MorphNode createMeshFromArrays(Object obj, Object obj2, Object obj3, int i, short[] sArr, FrameData frameData) {
        return createMeshFromParams(MeshParams.createFromArrays(this, obj, obj2, obj3, i, sArr, frameData));
    }

    /**
     * Variant 1 builds the curve from a Bounds whose first and fourth values are -f2 and f2 and
     * whose middle values are -f/2 and f/2. For example, f = 4 and f2 = 3 give Bounds(-3, -2, -3,
     * 3, 2, 3). Only the other variants use f3.
     */
    public CurveLayer createLine(int i, float f, float f2, FrameData frameData, float f3) {
        CurveLayer curveLayer = (CurveLayer) createNodeTyped(430, i);
        if (i == 1) {
            float f4 = -f2;
            curveLayer.addCurveFromPath(new Bounds(f4, (-f) / 2.0f, f4, f2, f / 2.0f, f2), frameData);
        } else {
            curveLayer.addCurveFromPoint(f, f2, frameData, f3);
        }
        return curveLayer;
    }

    /**
     * The effect node is both the creation data for type 401, which createNodeOf builds as a
     * Sprite, and the sprite's frame.
     */
    public Sprite createLight(boolean z, FrameTexture frameData, EffectNode effectNode) {
        Sprite sprite = (Sprite) createNodeFromData(401, effectNode);
        sprite.setFrame(effectNode);
        sprite.setKeepAspect(z);
        sprite.setSizeFrom(frameData);
        return sprite;
    }

    /**
     * SceneRenderer.findOrAddNode calls this when no registered sprite matches; it then registers
     * the result itself.
     */
    ImageSprite createNodeState(Image frameData, int i, int i2, int i3, int i4, int i5, boolean z) {
        ImageSprite imageSprite = (ImageSprite) createNode(415);
        imageSprite.setImage(frameData);
        imageSprite.setShift(i, i2);
        imageSprite.setRows(i3, i4, i5);
        imageSprite.setFlipped(z);
        return imageSprite;
    }

    public QuadBuffer createDefaultSampler() {
        return createSampler(1, 272);
    }

    public QuadBuffer createSampler(int i, int i2) {
        return new QuadBuffer(this, i, i2);
    }

    @Override
    protected int getStateTypeFor(LayoutNode node) {
        if (node instanceof Primitive) {
            return StateRegistry.primitiveStateId();
        }
        return -1;
    }

    public GeometryBatch createBatch(int i) {
        return new GeometryBatch(this, i);
    }

    public RenderPass createPass(FrameData frameData) {
        RenderPass renderPass = (RenderPass) createNode(404);
        renderPass.setSource(frameData);
        return renderPass;
    }

    public VertexAttribArray createTextureUnit(int i, int i2, int i3, int i4, String str) {
        // Mode 4 makes node type 422 and every other mode makes 405. SceneRenderer.resolveIndex
        // checks the requested format against the per-mode table and falls back when it is
        // unsupported. applyMode runs after setFormat.
        VertexAttribArray vertexAttribArray = (VertexAttribArray) createNode(i == 4 ? 422 : 405);
        int iResolveIndex = getSceneNode().resolveIndex(i, i2);
        if (str != null) {
            vertexAttribArray.setLabel(str);
        }
        vertexAttribArray.setFormat(iResolveIndex, i3, i4);
        vertexAttribArray.applyMode(i);
        return vertexAttribArray;
    }

    public VertexAttribArray createTextureUnitFromData(int i, Object obj, int i2, int i3, String str) {
        // The value BufferFactory.elementCount derives from obj is used both as the format passed
        // to createTextureUnit and as the last argument of writeData.
        int iElementCount = BufferFactory.elementCount(obj);
        VertexAttribArray vertexAttribArrayCreateTextureUnit = createTextureUnit(i, iElementCount, i2, i3, str);
        vertexAttribArrayCreateTextureUnit.writeData(0, obj, 0, i3, iElementCount);
        return vertexAttribArrayCreateTextureUnit;
    }

    public final VertexAttribArray createTextureFromData(int i, Object obj, int i2, String str) {
        // The element count is the array length divided by the component count, in integer
        // division. For example, 12 values with 3 components give 4. A component count of 0 throws
        // ArithmeticException.
        return createTextureUnitFromData(i, obj, i2, ArrayUtil.lengthOf(obj) / i2, str);
    }

    public VtxBuffer createMaterial(int i) {
        // Case 406 of createNodeOf reads this Integer back through ParamReader.readIntParam, which
        // defaults to 0.
        return (VtxBuffer) createNodeFromData(406, new Integer(i));
    }

    /**
     * Slot 1 is always set, even to null; slots 2 and 3 are set only when non-null. Entries of the
     * array go into slot 5 at their own index, and null entries are skipped.
     */
    public VtxBuffer createMaterialWithUnits(VertexAttribArray vertexAttribArray, VertexAttribArray vertexAttribArray2, VertexAttribArray vertexAttribArray3, VertexAttribArray[] vertexAttribArrayArr, int i) {
        VtxBuffer vtxBufferCreateMaterial = createMaterial(i);
        vtxBufferCreateMaterial.setAttribAt(1, vertexAttribArray);
        if (vertexAttribArray2 != null) {
            vtxBufferCreateMaterial.setAttribAt(2, vertexAttribArray2);
        }
        if (vertexAttribArray3 != null) {
            vtxBufferCreateMaterial.setAttribAt(3, vertexAttribArray3);
        }
        if (vertexAttribArrayArr != null) {
            for (int i2 = 0; i2 < vertexAttribArrayArr.length; i2++) {
                if (vertexAttribArrayArr[i2] != null) {
                    vtxBufferCreateMaterial.setAttrib(5, i2, vertexAttribArrayArr[i2]);
                }
            }
        }
        return vtxBufferCreateMaterial;
    }

    /**
     * Throws a NullPointerException before the first attach, because stateBlock is still null.
     */
    public void registerBuffer(EffectNode effectNode) {
        this.stateBlock.visitEffect(effectNode);
    }

    public void bindComponents(Node3D[] node3DArr) {
        NodeUtil.bindAll(node3DArr, this.stateBlock);
    }

    /**
     * sceneNode must be assigned before prepareBuffer(8) and prepareBuffer(9), because bit 8 reads
     * isAlphaPremultiplied from it. Each shared node has flag 16 cleared before it is registered.
     */
    @Override
    protected void onAttachRenderer(AppRenderer appRenderer) {
        super.onAttachRenderer(appRenderer);
        this.sceneNode = (SceneRenderer) appRenderer;
        if (this.stateBlock == null) {
            this.stateBlock = (EffectVisitor) createNode(421);
            this.depthBufferA = prepareBuffer(8);
            this.depthBufferA.clearFlags(16);
            registerBuffer(this.depthBufferA);
            this.depthBufferB = prepareBuffer(0);
            this.depthBufferB.clearFlags(16);
            registerBuffer(this.depthBufferB);
            this.overlayBufferA = prepareBuffer(9);
            this.overlayBufferA.clearFlags(16);
            registerBuffer(this.overlayBufferA);
            this.overlayBufferB = prepareBuffer(1);
            this.overlayBufferB.clearFlags(16);
            registerBuffer(this.overlayBufferB);
        }
    }

    /**
     * These frame data factories delegate to the root node that the attached SceneRenderer
     * reports.
     */
    @Override
    public FrameData createFrameData(int i, int i2) {
        return getBaseNode().createFrameData(i, i2);
    }

    @Override
    public FrameData createFrameDataFromBytes(byte[] bArr, int i, int i2) {
        return getBaseNode().createFrameDataFromBytes(bArr, i, i2);
    }

    @Override
    public FrameData createFrameDataFromInts(int[] iArr, int i, int i2) {
        return getBaseNode().createFrameDataFromInts(iArr, i, i2);
    }

    /**
     * Ids not matched here go to the superclass. Where a parameter is read from obj, it is the int
     * at position 0, with a default of 1, except for 406, whose default is 0.
     */
    @Override
    protected Object createNodeOf(int i, int i2, Object obj) {
        Object morphChannel;
        if (i == 13) {
            morphChannel = new BasicNode(this);
        } else if (i == 105) {
            morphChannel = new PostProcessNode(this);
        } else if (i == 417) {
            morphChannel = new MorphChannel(this);
        } else if (i == 420) {
            morphChannel = new LabelFeature(this);
        } else if (i == 430) {
            morphChannel = new CurveLayer(this, i, i2);
        } else if (i == 432) {
            morphChannel = new RibbonGeometry(this, i, i2);
        } else if (i == 116) {
            morphChannel = new BorderNode(this, i, i2, ParamReader.readIntParam(obj, 0, 1));
        } else if (i == 117) {
            morphChannel = new RouteLayer(this, ParamReader.readIntParam(obj, 0, 1));
        } else if (i == 406) {
            morphChannel = new VtxBuffer(this, ParamReader.readIntParam(obj, 0, 0));
        } else if (i == 407) {
            morphChannel = new StripDraw(this);
        } else if (i == 413) {
            morphChannel = new ZoneFeature(this);
        } else if (i == 414) {
            morphChannel = new SkinnedMesh(this, i, i2);
        } else {
            switch (i) {
                // Bit 2 of the parameter picks the stroke variant: parameter 3 gives a StrokeNode
                // and the default of 1 gives a FillNode.
                case 111: {
                    int i3 = ParamReader.readIntParam(obj, 0, 1);
                    morphChannel = ((i3 & 2) != 0 ? new StrokeNode(this, i, i2, i3) : new FillNode(this, i, i2, i3));
                    break;
                }
                case 112:
                    morphChannel = new FitNode(this, i, i2, ParamReader.readIntParam(obj, 0, 1));
                    break;
                case 113:
                    morphChannel = new OutlineNode(this, i, i2, ParamReader.readIntParam(obj, 0, 1));
                    break;
                case 114:
                    morphChannel = new ClipGroup(this, i, i2, ParamReader.readIntParam(obj, 0, 1));
                    break;
                case 400:
                    morphChannel = new MorphNode(this, i, i2, 0);
                    break;
                case 401:
                    morphChannel = new Sprite(this);
                    break;
                case 402:
                    morphChannel = i2 == 1 ? new Hinge(this) : new PerspectiveCamera(this);
                    break;
                case 403:
                    morphChannel = new Skin(this);
                    break;
                case 404:
                    morphChannel = new RenderPass(this);
                    break;
                default:
                    morphChannel = super.createNodeOf(i, i2, obj);
                    break;
            }
        }
        return morphChannel;
    }
}
