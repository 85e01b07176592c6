package app.morph;

import app.entity2.LabeledEntity;
import app.render.geom.Bounds;
import app.render.bounds.Intersector;
import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.render.transform.UniformScaleTransform;
import app.ref.RefUtil;
import app.util.ArrayUtil;
import app.util.CopyUtil;

/**
 * Caches are kept across bakes only while flag 16 is set, and evaluate sets that flag.
 */
public class MorphChannel extends LabeledEntity
{
    StripDraw node;
    EffectNode target;
    EffectNode tempTarget;

    /**
     * -1 means the index cache has not been read from the current index buffer.
     */
    private short lastVersion = -1;

    Bounds renderState;
    private boolean dirty;

    /**
     * Static and shared by every channel, so evaluate calls must never overlap.
     */
    private static final RenderSink scratchTransform = new RenderSink();

    private short [] cachedIndices;
    private Object cachedData;

    protected MorphChannel( BaseRenderer r )
    {
        super( r, 417 );
    }


    /**
     * setNode marks the copy dirty whenever the source has a node, overriding the copied flag.
     * lastVersion is copied after it so the value is not left at -1.
     */
    public MorphChannel( MorphChannel src )
    {
        super( src );
        this.renderState = (Bounds)CopyUtil.copy( src.renderState );
        this.dirty = src.dirty;
        setNode( src.node );
        setTarget( src.target );
        lastVersion = src.lastVersion;
        cachedIndices = (short [])ArrayUtil.duplicate( src.cachedIndices );
        cachedData = ArrayUtil.duplicate( src.cachedData );
    }


    /**
     * Float.MAX_VALUE when the channel has no bounds yet, so evaluate treats an unbaked channel as
     * a miss.
     */
    private float computeDistance( RenderSink renderState )
    {
        Bounds renderState1 = this.renderState;
        return ( renderState1 == null ?
                 Float.MAX_VALUE : renderState1.intersect( renderState,
                                                            null ) );
    }


    /**
     * Updates the caches with the most recent source vertex and index Data
     *
     * @param positions
     *
     * @param fullUpdate Whether the vertex cache should be refreshed even if it exists
     */
    private void updateCache( VertexAttribArray positions, boolean fullUpdate )
    {
        // cache index buffer?
        StripDraw node = this.node;
        VertexAttribArray indices = node.buffer;
        // With no index buffer the cache is null, and bake uses the vertex count as the index
        // count.
        if( indices == null )
        {
            // flatten the cache
            cachedIndices = null;
        }
        else
        {
            short currentVersion = indices.updateCount;
            if( currentVersion != lastVersion )
            {
                lastVersion = currentVersion;
                short [] cache = cachedIndices;
                // The array is reallocated only when it is missing or its size changed. Otherwise
                // it is refilled in place.
                if( cache == null ||
                    cache.length != indices.getTotalSize() )
                {
                    // only recreate the cache if there's no cache, or if the Data
                    // has become a different size
                    cachedIndices = (short [])indices.createData();
                }
                else
                {
                    // refresh the cache w/ the index Data
                    indices.readData( cache, 1, 0,
                                          indices.getVertexCount() );
                }
            }
        }

        // Cache vertex Data if forced to do so (or if there's no cache)
        if( fullUpdate ||
            cachedData == null )
        {
            // Create a new Cache only if we don't have one, or if the Data is a different
            // size; otherwise refresh it in place
            if( cachedData == null ||
                ArrayUtil.length( cachedData ) != positions.getTotalSize() )
            {
                cachedData = positions.createData();
            }
            else
            {
                positions.readData( cachedData, positions.dataType,
                                        0, positions.getVertexCount() );
            }
        }
    }


    boolean needsRefresh()
    {
        if( dirty )
        {
            return true;
        }

        StripDraw node = this.node;
        if( node != null )
        {
            VertexAttribArray indices = node.buffer;
            if( indices != null )
            {
                // A changed update count means the index cache is stale.
                return( indices.updateCount != lastVersion );
            }
        }

        return false;
    }


    final boolean matchesNode( Object child )
    {
        return child == node || child == target;
    }


    /**
     * prepares the node, if any.
     */
    public void flush()
    {
        StripDraw node = this.node;
        if( node != null )
        {
            node.prepare();
        }
    }


    void setTarget( EffectNode target )
    {
        if( target != this.target )
        {
            this.target = (EffectNode)RefUtil.replace( this.target, target );

            setFlags( 2 );
        }
    }


    void setNode( StripDraw node )
    {
        // lastVersion is reset so the index cache is reread even if the new buffer has the same
        // update count as the old one.
        if( node != this.node )
        {
            this.node = (StripDraw)RefUtil.replace( this.node, node );
            dirty = true;
            lastVersion = -1;
        }
    }


    void bake( VtxBuffer vbo, boolean fullUpdate )
    {
        // Rebuild the cached Data
        VertexAttribArray positions = vbo.getFirstIndexedAttrib();
        int vertexCount = positions.getVertexCount();
        // With zero vertices the channel has no bounds. createClipBounds then skips it, and evaluate
        // reports a miss.
        if( vertexCount == 0 )
        {
            renderState = null;
        }
        else
        {
            if( renderState == null )
            {
                renderState = new Bounds();
            }

            Bounds renderState = this.renderState;
            updateCache( positions, fullUpdate );
            renderState.reset();
            short [] indices = cachedIndices;
            Object vertexData = cachedData;
            int indexCount = ( indices != null ? indices.length : vertexCount );
            // The bounds are built in the data's own space, and primaryBuffer is applied
            // afterwards.
            renderState.setFromVertices( indices, vertexData, 0, indexCount,
                                   positions.dataType, positions.componentCount, positions.componentCount );

            // Without flag 16 the caches are dropped after each bake, so the next bake reads the
            // data again.
            if( !hasFlags( 16 ) )
            {
                // the caches are only kept while flag 16 is set
                lastVersion = -1;
                cachedIndices = null;
                cachedData = null;
            }

            UniformScaleTransform matrix = vbo.primaryBuffer;
            if( matrix != null )
            {
                renderState.transform( matrix );
            }

            // widen the bounds by a small margin for data type 1 when the
            // capability is missing:
            if( !getTargetData().getCapabilities().supports( "supportTextureTransform" ) && positions.dataType == 1 )
            {
                renderState.expand( 3.051851e-05f, 3.051851e-05f, 3.051851e-05f );
            }
        }
        // Cleared even when there are no vertices, so an empty channel is not rebaked until
        // something changes.
        dirty = false;
    }


    @Override
    public Object copy()
    {
        return new MorphChannel( this );
    }


    @Override
    public void dispose()
    {
        super.dispose();

        if( node != null )
        {
            setNode( null );
        }
        if( target != null )
        {
            setTarget( null );
        }
    }


    /**
     * Target must be non-null. tempTarget takes its own hold on the original before setTarget
     * replaces it with a working copy.
     */
    public void cloneTarget()
    {
        tempTarget = target;

        tempTarget.retain();

        // make a working copy:
        setTarget( (EffectNode)tempTarget.copy() );
    }


    public final StripDraw getNode()
    {
        return node;
    }


    protected SceneRenderer getTargetData()
    {
        return ( (BaseRenderer)getOwner() ).sceneNode;
    }


    /**
     * computes the ray intersection for this channel's cached node Data
     *
     * @param renderState
     *
     * @param vbo
     *
     * @param position
     *
     * @return the distance, or <code>Float.MAX_VALUE</code> if nothing was hit
     */
    public final float evaluate( RenderSink renderState, VtxBuffer vbo,
                                  Vector3 position )
    {
        if( target == null )
        {
            // not an intersectable node
            return Float.MAX_VALUE;
        }
        // The bounds test comes first, so the mesh test runs only when the bounds are hit.
        float dist = computeDistance( renderState );
        if( dist == Float.MAX_VALUE )
        {
            return dist;
        }

        VertexAttribArray positions = vbo.getFirstIndexedAttrib();
        UniformScaleTransform matrix = vbo.primaryBuffer;

        RenderSink xparams;
        // only apply the transform when it is not the identity
        if( matrix != null &&
            !matrix.isIdentity() )
        {
            // The transformed ray goes into the shared scratch, so the caller's sink is left
            // unchanged.
            xparams = scratchTransform;
            scratchTransform.set( renderState );
            scratchTransform.transform( matrix );
        }
        else
        {
            xparams = renderState;
        }

        // Check if we have cached positions
        if( cachedData == null )
        {
            // Setting flag 16 keeps the caches alive through later bakes, so repeated raycasts
            // reuse them.
            setFlags( 16 );
            updateCache( positions, false );
        }

        short [] indices = cachedIndices;
        short [] portion = node.indices;
        Object vertexData = cachedData;

        dist = Intersector.intersectMesh( indices, portion, vertexData, -1,
                                                positions.dataType, positions.componentCount,
                                                positions.componentCount, null, xparams, null, position );

        return dist;
    }
}
