package app.morph;

import app.util.bits.BufferFactory;
import app.entity2.LabeledEntity;
import app.ref.Duplicable;
import app.ref.RefUtil;
import app.ref.ReferenceHolder;
import app.util.ArrayUtil;
import app.util.CopyUtil;

/**
 * Adds weighted morph targets onto a base state and writes the result into a
 * derived morphed state.
 */
public class MorphController extends LabeledEntity implements Duplicable, ReferenceHolder
{
    private VtxBuffer state;

    private MorphTarget baseTarget;
    private MorphTarget targets[];
    private byte refCount;

    private short [] subset;

    private byte targetType;
    private VtxBuffer morphedState;
    private Object morphedData;

    /**
     * Static, shared by every controller, and it only ever grows.
     */
    private static float scratchWeights[];

    /**
     * Every targets entry starts null; an empty entry has no weight and adds nothing. 496 covers
     * flags 16, 32, 64 and 128, so a new controller is rebuilt on its first refresh.
     */
    public MorphController( int channelCount, int targetType )
    {
        super( null, 419 );

        targets = new MorphTarget[ channelCount ];
        this.targetType = (byte)targetType;
        baseTarget = new MorphTarget( this.targetType, true );

        setFlags( 496 );
    }


    public MorphController( MorphController src )
    {
        super( src );
        targetType = src.targetType;
        // The base state is shared with the source, not acquired again.
        this.state = src.state;
        subset = (short [])ArrayUtil.duplicate( src.subset );
        baseTarget = (MorphTarget)CopyUtil.copy( src.baseTarget );
        targets = (MorphTarget [])ArrayUtil.copy( src.targets,
                                                                 new MorphTarget[ src.targets.length ] );
        for( int i = 0, len = getTargetCount(); i < len; i++ )
        {
            targets[ i ] = (MorphTarget)CopyUtil.copy( src.targets[ i ] );
        }
        morphedState = VtxBuffer.cloneIfPresent( src.morphedState, true );
        refCount = src.refCount;
        setFlags( 16 );
    }


    /**
     * rebuilds the base data if flagged, then adds the weighted target data
     * onto it and writes the result into the morphed state.
     */
    private void rebuild()
    {
        VertexAttribArray morphAttr = getMorphedState().getFirstIndexedAttrib();
        int targetCount = getTargetCount();
        Object baseData;
        if( hasFlags( 16 ) || hasFlags( 64 ) )
        {
            // rebuild the base Data

            VtxBuffer baseBuffer = state;

            VertexAttribArray attrib = baseBuffer.getFirstIndexedAttrib();
            baseTarget.setState( baseBuffer );
            // The base target is pure, so its result is a plain copy of the base data and the
            // weight has no effect on it.
            baseTarget.setWeight( 1f );

            baseData = MorphTarget.createData( attrib, targetType, subset );
            MorphTarget.copyInto( baseData, attrib, targetType, subset, false );
            baseTarget.setSource( baseData );
            morphedData = BufferFactory.allocate( targetType, ArrayUtil.length( baseData ) );

            Object baseResult = baseTarget.getResult();

            // update the target base states:
            for( int i = 0; i < targetCount; i++ )
            {
                MorphTarget target = targets[ i ];
                // Each target's source becomes the base result, so its result is its weighted
                // difference from the base.
                if( target != null )
                {
                    target.setSource( baseResult );
                }
            }
        }
        else
        {
            baseData = baseTarget.getSource();
        }

        // Starting from the base on every rebuild keeps weighted additions from piling up across
        // rebuilds.
        ArrayUtil.copy( baseData, morphedData );
        clearFlags( 496 );

        boolean alteredMorph = false;
        int exampleSize = ArrayUtil.length( morphedData );
        short dataType = morphAttr.dataType;
        for( int targetID = 0; targetID < targetCount; targetID++ )
        {
            MorphTarget target = targets[ targetID ];
            float weight = target == null ? 0f : target.getWeight();
            // Empty slots and targets with zero weight add nothing and are skipped.
            if( weight == 0f )
            {
                continue;
            }
            Object targetData = target.getResult();
            if( subset == null )
            {
                // Data type 66 is stored as int arrays. Every other type is stored as floats.
                if( dataType == 66 )
                {
                    ArrayUtil.addInts( (int [])morphedData,
                                                             (int [])targetData, 0, exampleSize );
                }
                else
                {
                    ArrayUtil.addFloats( (float [])morphedData,
                                                              (float [])targetData, 0, exampleSize );
                }
            }
            alteredMorph = true;
        }

        // The morphed attribute is written on every rebuild, so zero weights restore the base.
        morphAttr
            .writeData( 0, morphedData, 0, morphAttr.getVertexCount(),
                               targetType );
    }


    /**
     * changes the base state that will be morphed.
     */
    public void setState( VtxBuffer inputBuffer )
    {
        // Dropping the morphed state makes getMorphedState derive a fresh one from the new base.
        state = inputBuffer;
        morphedState = null;
        setFlags( 16 );
    }


    /**
     * changes one of the morph target states; a <code>null</code> state
     * removes the target.
     */
    public void setTarget( int index, VtxBuffer inputBuffer )
    {
        MorphTarget target = targets[ index ];
        // replaceOwned moves this controller's hold from the old target state to the new one. An
        // existing MorphTarget object is reused.
        inputBuffer =
            (VtxBuffer)RefUtil.replaceOwned( this, inputBuffer,
                                                                        target == null ? null : target.getState() );
        if( inputBuffer != null )
        {
            if( target == null )
            {
                target = new MorphTarget( targetType, false );
            }
            target.setState( inputBuffer );
        }
        else
        {
            // removing unused target
            target = null;
        }
        targets[ index ] = target;

        setFlags( 64 );
    }


    /**
     * sets the weights of all morph targets.
     */
    public void setWeights( float [] weights )
    {
        // weights must have at least getTargetCount entries; the weights of empty slots are dropped.
        int targetCount = getTargetCount();
        for( int i = 0; i < targetCount; i++ )
        {
            MorphTarget target = targets[ i ];
            if( target != null )
            {
                target.setWeight( weights[ i ] );
            }
        }
        setFlags( 128 );
    }


    @Override
    public final void release( Object next )
    {
        // The count is kept in a byte, so it ranges from -128 to 127.
        refCount--;
    }


    @Override
    public final void acquire( Object parent )
    {
        refCount++;
    }


    @Override
    public Object copy()
    {
        return new MorphController( this );
    }


    @SuppressWarnings( "unused" )
    public int refreshAndGetDistance( int slot )
    {
        // rebuild if needed
        if( hasFlags( 496 ) )
        {
            rebuild();
        }

        return 0;
    }


    @SuppressWarnings( "unused" )
    public boolean setParamFloats( int id, float [] params )
    {
        boolean handled = false;
        switch( id )
        {
            case 107:
                int channelCount = getTargetCount();
                int length = params.length;
                // Extra entries beyond the target count are ignored.
                if( channelCount <= length )
                {
                    setWeights( params );
                }
                else
                {
                    // pad the weights into a shared scratch array
                    if( scratchWeights == null ||
                        scratchWeights.length < channelCount )
                    {
                        scratchWeights = new float[ channelCount ];
                    }
                    System.arraycopy( params, 0, scratchWeights, 0, length );
                    ArrayUtil
                        .fill( scratchWeights, 0f, length,
                                  channelCount - length );

                    setWeights( scratchWeights );
                }
                handled = true;
        }
        return handled;
    }


    public final int getTargetCount()
    {
        return targets.length;
    }


    public final VtxBuffer getMorphedState()
    {
        if( morphedState == null )
        {
            // Derived lazily. Flag 32 then makes the next refresh rebuild the morphed data into
            // it.
            morphedState = VtxBuffer.prepareForType( state, targetType );
            setFlags( 32 );
        }

        return morphedState;
    }


    final boolean containsChild( Object child )
    {
        return( targets != null && ArrayUtil.indexOf( targets, child ) != -1 );
    }
}
