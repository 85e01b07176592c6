/*
 * Draws one vertex state through an array of channels, each pairing a strip draw with an effect
 * node, and can route the state through a morph controller. getActiveState picks the controller's
 * morphed state whenever a controller exists, and draw, raycast and createClipBounds all work on
 * that choice. createClipBounds tracks the state's revision and position update count so that
 * channels rebake only when needed, then merges their bounds. raycast keeps the nearest channel
 * hit. applyValues passes float parameters first to the superclass, then to the controller, and
 * turns ids 17 and 18 into weights written into per-channel working copies of the effect nodes.
 */
package app.morph;

import app.render.geom.Bounds;
import app.render.geom.RenderSink;
import app.render.math.Vector3;
import app.render.transform.ComposedTransform;
import app.render.transform.Transform;
import app.render.util.BoxUtil;
import app.scene.EntityPool;
import app.scene.SceneBase;
import app.scroll.Renderable;
import app.scroll.RenderContext;
import app.scroll.ScrollUtil;
import app.util.CopyUtil;
import app.util.Ray;
import app.ref.RefUtil;
import entity.loader.ObjectEntityLoader;

import java.io.DataInput;
import java.io.IOException;

/**
 * Draws one vertex state through several channels, each pairing a strip draw
 * with an effect node. The state can be driven by a morph controller.
 */
public class MorphNode extends Node3D implements Renderable
{
    /**
     * Starts at -1 so the first createClipBounds rebakes every channel, unless the state id itself is
     * -1.
     */
    private short lastStateId = -1;
    /**
     * Starts at -1 so the first createClipBounds rebakes every channel, unless the position update
     * count itself is -1.
     */
    private short lastVersion = -1;
    /**
     * One channel per strip draw; allocateChannels fills every slot, so entries are never null,
     * but a channel's node or target may be.
     */
    protected MorphChannel [] channels;
    /**
     * Owned through RefUtil.replaceOwned in setStateValue and dispose; the copy constructor shares
     * it and calls retain instead.
     */
    private VtxBuffer state;
    /**
     * Null unless initMorphController ran; while set, its morphed state replaces state for
     * drawing, bounds and picking.
     */
    private MorphController controller;

    // scratch vectors reused by raycast():
    private static final Vector3 scratchA = new Vector3();
    /**
     * Static, so shared by every node; it keeps the best hit because scratchA is overwritten by
     * each channel's evaluate call.
     */
    private static final Vector3 scratchB = new Vector3();

    /**
     * The controller, when requested, is created here while state is still null; it only receives
     * a real state later through setStateValue.
     */
    protected MorphNode( SceneBase scene, int id, int flags, int channelCount, int controllerCount )
    {
        super( scene, id, flags );

        addFlags( 2, 132 );

        allocateChannels( channelCount );

        if( controllerCount > 0 )
        {
            initMorphController( controllerCount );
        }
    }


    public MorphNode( SceneBase scene, int id, int flags, int channelCount )
    {
        this( scene, id, flags, channelCount, 0 );
    }


    /**
     * Channels are copied through CopyUtil, the state is shared and retained rather than
     * duplicated, and the controller is copied so each node morphs independently.
     */
    public MorphNode( MorphNode src )
    {
        super( src );
        MorphChannel [] srcChannels = src.channels;
        this.channels = (MorphChannel []) CopyUtil.copyArray( srcChannels, new MorphChannel[srcChannels.length] );
        VtxBuffer OState = src.state;
        this.state = OState;
        if( OState != null )
        {
            OState.retain();
        }

        lastStateId = src.lastStateId;
        lastVersion = src.lastVersion;
        controller = (MorphController) CopyUtil.copy( src.controller );
    }


    /**
     * Needs at least one channel with a non-null target, since getChannelBase(0) is dereferenced;
     * the colour slot is set only when that target is animated.
     */
    private void applyWeight( int weight )
    {
        EffectNode base = getChannelBase( 0 );
        if( base.isAnimated() )
        {
            setColor( 1, weight );
        }
        applyWeightPairs( weight, weight );
    }


    /**
     * Before a channel's first weighting, its original target moves to tempTarget and a reset
     * working copy takes its place. Each channel combines its own slots with the values passed in.
     */
    private void applyWeightPairs( int weight, int texWeight )
    {
        // The same weight goes to slots 1 and 3 here because applyWeight passes it twice.
        int len = getChannelCount();
        for( int i = 0; i < len; i++ )
        {
            MorphChannel channel = channels[ i ];
            // A null tempTarget marks a channel that has never been weighted; after the first call
            // tempTarget holds the original, so later calls keep combining against the original
            // values, not against the previously written result.
            if( channel.tempTarget == null )
            {
                channel.cloneTarget();
                // Resetting the fresh copy means only slots 1 and 3, written below, carry values
                // derived from this call.
                channel.target.reset();
            }

            // combine with the original target's slots 1 and 3
            int channelWeight = ScrollUtil.combine( channel.tempTarget.findSlot( 1 ), weight );
            int channelTexWeight = ScrollUtil.combine( channel.tempTarget.findSlot( 3 ), texWeight );

            channel.target.setIndexValue( 1, channelWeight );
            channel.target.setIndexValue( 3, channelTexWeight );
        }
    }


    @Override
    public void raycast( RenderSink r, float dist, Ray ray )
    {
        // With flags 2 and 256 the node is picked as a whole, at the default point and index 0,
        // without testing any channel.
        if( hasFlags( 2, 256 ) )
        {
            // report a hit for the whole node
            BoxUtil.reportHit( this,
                          Vector3.DEFAULT_POINT, dist, ray, 0 );
        }
        else // evaluate each channel individually:
        {
            VtxBuffer vbo = getActiveState();
            int len = channels.length;
            float min = Float.MAX_VALUE;
            int collision = -1;
            for( int i = 0; i < len; i++ )
            {
                MorphChannel channel = channels[ i ];
                Vector3 intersection = scratchA;
                // evaluate returns Float.MAX_VALUE for a channel without a target or bounds, and
                // such a value never passes the strict less-than test below.
                float newDist = channel.evaluate( r, vbo, intersection );
                // Negative distances are ignored; on equal distances the earlier channel wins
                // because the comparison is strict.
                if( newDist >= 0 && newDist < min )
                {
                    // Copied out now because the next channel's evaluate writes into the same
                    // scratchA.
                    scratchB.set( intersection );
                    collision = i;
                    min = newDist;
                }
            }
            if( collision != -1 )
            {
                // The reported index is the channel position, so callers can map the hit back
                // through getChannelNode or getChannelBase.
                BoxUtil.reportHit( this,
                              scratchB, min, ray, collision );
            }
        }
    }


    @Override
    protected Bounds createClipBounds( Bounds results, Bounds scratch )
    {
        // Uses the morphed state when a controller exists, so bounds follow the morph output
        // rather than the base state.
        VtxBuffer vbo = getActiveState();
        VertexAttribArray positions = vbo.getFirstIndexedAttrib();
        int len = channels.length;
        boolean forceRebake;
        // rebake every channel when the state or its position data changed
        if( vbo.revision != lastStateId )
        {
            forceRebake = true;
            lastStateId = vbo.revision;
        }
        else
        {
            forceRebake = false;
        }
        // Either change alone forces a full rebake; for example the same revision but a new
        // position update count still sets forceRebake and refreshes every channel's vertex cache.
        if( positions.updateCount != lastVersion )
        {
            forceRebake = true;
            lastVersion = positions.updateCount;
        }

        // The passed-in results is not filled; scratch collects the union and is returned itself.
        scratch.reset();

        boolean merged = false;
        for( int i = 0; i < len; i++ )
        {
            MorphChannel channel = channels[ i ];
            // Without a forced rebake, a channel rebakes only when its node changed or its index
            // buffer's update count moved, which is what needsRefresh checks.
            if( forceRebake || channel.needsRefresh() )
            {
                // forceRebake becomes bake's fullUpdate, so the channel's cached vertex data is
                // reread only when positions may have changed.
                channel.bake( vbo, forceRebake );
            }
            Bounds renderState = channel.renderState;
            // Channels with zero vertices leave renderState null and contribute nothing.
            if( renderState != null )
            {
                scratch.include( renderState );
                merged = true;
            }
        }
        // Null means no channel has bounds, for example when every channel's vertex count is zero.
        if( merged )
        {
            results = scratch;
        }
        else
        {
            results = null;
        }
        return results;
    }


    /**
     * creates a MorphController with <code>controllerCount</code> morph targets.
     *
     * @param controllerCount how many inputs to the morph
     */
    public void initMorphController( int controllerCount )
    {
        // Type 4 is passed as the controller's target data type; setState then points the
        // controller at the current base state.
        controller = new MorphController( controllerCount, 4 );
        controller.setState( state );
        EntityPool.markDirty( this, 0, 256 );
    }


    @Override
    protected int computeMeasuredSize( int slotForDistance )
    {
        // The result is the minimum over the superclass, the state, the controller and every
        // channel target.
        int result = super.computeMeasuredSize( slotForDistance );

        if( state != null )
        {
            int childResult = state.distanceAt( slotForDistance );
            if( childResult < result )
            {
                result = childResult;
            }
        }

        if( controller != null )
        {
            // refreshAndGetDistance rebuilds the morph if any of its flags are set and always
            // returns 0, so with a controller the result is never above 0; for example a
            // superclass value of 5 becomes 0.
            int childResult = controller.refreshAndGetDistance( slotForDistance );
            if( childResult < result )
            {
                result = childResult;
            }
        }

        for( int i = 0; i < channels.length; i++ )
        {
            MorphChannel channel = channels[ i ];
            if( channel.target != null )
            {
                int childResult = channel.target.distanceAt( slotForDistance );
                if( childResult < result )
                {
                    result = childResult;
                }
            }
        }

        return result;
    }


    public final EffectNode getChannelBase( int index )
    {
        MorphChannel channel = channels[ index ];
        return channel.target;
    }


    /**
     * Objects held by a channel as node or target are swallowed here and never reach the
     * superclass.
     */
    @Override
    public final void detach( Object old )
    {
        for( int i = 0; i < channels.length; i++ )
        {
            if( channels[ i ].matchesNode( old ) )
            {
                return;
            }
        }
        if( controller != null &&
            controller.containsChild( old ) )
        {
            // Objects held as controller targets only decrement the controller's reference count
            // instead of being detached.
            controller.release( old );
            return;
        }

        super.detach( old );
    }


    @Override
    protected boolean hasMeasurer()
    {
        if( super.hasMeasurer() )
        {
            return true;
        }
        if( state != null &&
            state.hasListener() )
        {
            return true;
        }
        // A controller alone is enough to require measuring, since computeMeasuredSize is where
        // its morph gets rebuilt.
        if( controller != null )
        {
            return true;
        }
        for( int i = 0; i < channels.length; i++ )
        {
            MorphChannel channel = channels[ i ];
            if( channel.target != null &&
                channel.target.hasListener() )
            {
                return true;
            }
        }

        return false;
    }


    public final StripDraw getChannelNode( int index )
    {
        MorphChannel channel = channels[ index ];
        return channel.getNode();
    }


    public final MorphController getMorphController()
    {
        return controller;
    }


    public final int getChannelCount()
    {
        return channels.length;
    }


    /**
     * @return the initial state (used if no morph controller is set)
     *         or the morphed state managed by the morph controller
     */
    protected VtxBuffer getActiveState()
    {
        // getMorphedState creates the morphed buffer on first use and flags the controller, so the
        // first call can allocate.
        if( controller != null )
        {
            // if we have a morph controller, use it:
            return controller.getMorphedState();
        }
        else
        {
            // no morph controller set?  then just use state:
            return state;
        }
    }


    public final VtxBuffer getState()
    {
        return state;
    }


    public void prepareUpdate()
    {
        // Requires a non-null state; the transform step runs only when it has both an indexed
        // attribute and a primary buffer.
        if( state.getFirstIndexedAttrib() != null &&
            state.primaryBuffer != null )
        {
            Transform T = this.getMarkedBounds();
            if( T instanceof ComposedTransform )
            {
                ComposedTransform CT = (ComposedTransform) T;
                int childState = CT.getChildState();
                // Only child states 1, 2 and 3 are folded; a uniform scale of Float.MAX_VALUE also
                // leaves the child in place.
                if( childState == 1
                    || childState == 2
                    || childState == 3 )
                {
                    Transform G = CT.getChildNode();
                    if( G.getUniformScale() != Float.MAX_VALUE )
                    {
                        // fold the child transform into the state's buffer
                        state.primaryBuffer.applyOther( 1, G );

                        // Cleared after folding so the same child transform is not applied to the
                        // buffer twice.
                        CT.clearChild();
                    }
                }
            }
        }

        // A state without indices is freed here; otherwise it is kept.
        if( !state.hasIndices() )
        {
            state.onFree();
        }
        for( int i = 0; i < channels.length; i++ )
        {
            MorphChannel channel = channels[ i ];
            // Each channel asks its strip draw, when present, to prepare.
            channel.flush();
        }
    }


    /**
     * @param params
     */
    protected void applyParams( MeshParams params )
    {
        StripDraw [] node = params.draws;
        EffectNode [] textures = params.effects;
        BaseRenderer renderer = getScene();
        // The positions, normals, colours and UV units from params are combined into one shared
        // buffer for every channel.
        VtxBuffer source = renderer.createMaterialWithUnits( params.positions, params.normals, params.colors, params.uvUnits, 0 );
        setChannels( source, node, textures );
    }


    /**
     * sets up a single channel.<br/>
     * @param sources
     * @param child    the strip draw of the channel<br/>
     * @param texture  the effect node of the channel<br/>
     */
    protected void setSingleChannel( VtxBuffer sources, StripDraw child,
                                     EffectNode texture )
    {
        // Wraps the pair in one-element arrays so the single-channel case goes through the same
        // setup path.
        this.setChannels( sources, new StripDraw[] { child }, new EffectNode[] { texture } );
    }


    /**
     * sets up <code>meshCount</code> channels sharing one state.<br/>
     *
     * @param sources
     *                     the shared state
     * @param meshes
     *                     array of <code>meshCount</code> strip draws<br/>
     * @param textures
     *                     array of <code>meshCount</code> effect nodes
     */
    protected void setChannels( VtxBuffer sources, StripDraw [] meshes, EffectNode [] textures )
    {
        // textures must have at least as many entries as meshes, or the loop indexes past its end.
        int meshCount = meshes.length;
        // Channels are reused when the count matches, so their earlier nodes and targets are
        // replaced one by one below.
        allocateChannels( meshCount );
        // The state is set before the channels so the controller, if any, already points at it.
        setStateValue( sources );
        for( int i = 0; i < meshCount; i++ )
        {
            setChannelNode( i, meshes[ i ] );
            setChannelTarget( i, textures[ i ] );
        }
    }


    @Override
    public Object copy()
    {
        return new MorphNode( this );
    }


    /**
     * @param index
     *
     * @param asset
     *                 the effect node of channel <code>index</code><br/>
     */
    public void setChannelTarget( int index, EffectNode asset )
    {
        // Unlike setChannelNode, this also marks the node dirty, because the target affects
        // measuring through computeMeasuredSize and hasMeasurer.
        MorphChannel channel = channels[ index ];
        channel.setTarget( asset );
        EntityPool.invalidate( this, 2, 1 );
        EntityPool.markDirty( this, 0, 256 );
    }


    @Override
    public void draw( RenderContext renderer, Transform transforms,
                        int slotSelector )
    {
        // The render context must be a Renderer3D, or the cast fails.
        Renderer3D r3d = (Renderer3D) renderer;
        r3d.setState( getFlags( 6 ) );

        VtxBuffer vbo = getActiveState();
        // The node's colour slot 1 is combined with the active state's colour, so a controller's
        // morphed state supplies its own colour.
        r3d.setColor( ScrollUtil.combine( getColor( 1 ), vbo.color ), slotSelector );
        r3d.setMaterial( transforms );
        r3d.applyState( vbo );
        for( int i = 0; i < channels.length; i++ )
        {
            MorphChannel channel = channels[ i ];
            // Channels without a target are not drawn; a channel with a target is expected to have
            // a node too.
            if( channel.target != null )
            {
                channel.target.applyTo( r3d, slotSelector );
                channel.node.draw( r3d );
            }
        }
    }


    /**
     * @param index
     *
     * @param asset
     *                 the strip draw of channel <code>index</code><br/>
     */
    public void setChannelNode( int index, StripDraw asset )
    {
        MorphChannel channel = channels[ index ];
        channel.setNode( asset );
        EntityPool.invalidate( this, 2, 1 );
    }


    public void resetChannels()
    {
        // Every channel must have a target here, since getChannelBase is dereferenced without a
        // null check.
        for( int i = 0, len = getChannelCount(); i < len; i++ )
        {
            EffectNode channelData = getChannelBase( i );
            for( int j = 0, plen = channelData.getEffectCount(); j < plen; j++ )
            {
                channelData.getEffect( j ).restart();
            }
        }
    }


    /**
     * allocates the channels, unless the count is unchanged.
     */
    public void allocateChannels( int count )
    {
        // Newly allocated channels come from the scene's factory with node type 417, the same type
        // MorphChannel's own constructor passes.
        if( channels == null ||
            count != channels.length )
        {
            BaseRenderer factory = getScene();
            channels = new MorphChannel[ count ];
            for( int i = 0; i < count; i++ )
            {
                channels[ i ] = (MorphChannel) factory.createNode( 417 );
            }
        }
    }


    public void setStateValue( VtxBuffer child )
    {
        // replaceOwned takes ownership of the new state and gives up the old one.
        state = (VtxBuffer) RefUtil.replaceOwned( this, child, state );
        MorphController controller = this.controller;
        if( controller != null )
        {
            // The controller's setState drops its morphed buffer and flags a full rebuild, so the
            // next getActiveState builds a fresh one.
            controller.setState( state );
        }
        EntityPool.markDirty( this, 0, 256 );
        EntityPool.invalidate( this, 2, 1 );
    }


    /**
     * applies the transform to the base state.
     *
     * @param matrix
     */
    public void addStateOp( Transform matrix )
    {
        // The transform changes the base state in place; when a controller exists, its morphed
        // buffer is not regenerated here.
        getState().applyTransform( matrix );
        EntityPool.invalidate( this, 2, 1 );
        refresh();
    }


    public void releaseTargets()
    {
        BaseRenderer host = getScene();
        int len = getChannelCount();
        for( int i = 0; i < len; i++ )
        {
            EffectNode target = getChannelBase( i );
            if( target != null )
            {
                // Only non-null targets are registered, so channels without a target are skipped.
                host.registerBuffer( target );
            }
        }
    }


    /**
     * Takes back the update mark (flag 256 of set 0) that building the node left on it.
     */
    public final void markClean()
    {
        clearFlags( 0, 256 );
    }


    @Override
    public void dispose()
    {
        super.dispose();
        // Releases ownership of the state before each channel is reset.
        state = (VtxBuffer) RefUtil.replaceOwned( this, null, state );

        for( int i = 0; i < channels.length; i++ )
        {
            MorphChannel channel = channels[ i ];
            channel.reset();
        }
    }


    @Override
    public void readFrom( DataInput in, ObjectEntityLoader loader )
        throws IOException
    {
        super.readFrom( in, loader );
        // Entry 400 is read after the superclass data, so the stream order must match.
        loader.readEntry( 400, this, in );
    }


    @Override
    public boolean applyValues( int id, float [] values )
    {
        // Id 107 is not handled by the superclass here, so it reaches the controller, which reads
        // the values as morph weights.
        boolean handled = super.applyValues( id, values );
        if( !handled )
        {
            MorphController controller = this.controller;
            if( controller != null )
            {
                handled = controller.setParamFloats( id, values );
            }
        }

        int value;
        switch( id )
        {
            case 17:
                // Ids 17 and 18 decode the same first value, differing only in the first argument
                // passed to fromFloats.
                value = ScrollUtil.fromFloats( 1, values, 0 );
                break;
            case 18:
                value = ScrollUtil.fromFloats( 0, values, 0 );
                break;

            default:
                return handled;
        }

        // Runs even when the superclass or controller already handled the id, and the method then
        // reports it as handled.
        applyWeight( value );

        return true;
    }
}
