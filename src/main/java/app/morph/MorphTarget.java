/*
 * Holds one morph input: a state's vertex data in dataB, a source array in dataA, and an output
 * that is either dataB copied or (dataB minus dataA) times the weight. getResult builds lazily: it
 * allocates buffers through setIndices when output is null, rereads the state while flag 32 is
 * set, and recomputes output while flag 64 is set. setState, setSource and setWeight only set
 * those flags, so the work happens on the next getResult.
 */
package app.morph;

import app.util.bits.BufferFactory;
import app.entity2.LabeledEntity;
import app.util.ArrayUtil;

/**
 * One morph input: holds the vertex data of a state and its weighted
 * difference to a source array.
 */
public class MorphTarget extends LabeledEntity
{
    private VtxBuffer state;
    private short [] indices;
    private Object dataA, dataB;
    private Object output;
    private float weight;

    private byte type;

    /**
     * @param isPureBase
     *                    whether flag 16 is set, making the output a plain copy
     *                    of the state's data
     */
    public MorphTarget( int type, boolean isPureBase )
    {
        super( 418 );
        this.type = (byte)type;
        if( isPureBase )
        {
            setFlags( 16 );
        }

        // 96 sets flags 32 and 64, so the first getResult both reads the state and blends.
        setFlags( 96 );
    }


    public MorphTarget( MorphTarget src )
    {
        super( src );

        this.type = src.type;
        this.weight = src.weight;
        this.state = src.state;
        if( state != null )
        {
            state.retain();
        }
        // dataA is shared because it is the controller's base array; dataB and output are
        // duplicated so the copy blends independently.
        this.dataA = src.dataA;
        this.dataB = ArrayUtil.duplicate( src.dataB );
        this.output = ArrayUtil.duplicate( src.output );
    }


    private static void resetIntData( Object literal )
    {
        int [] iData = (int [])literal;
        ArrayUtil.shiftLeft( iData, 8, 0, iData.length );
    }


    private void applyMorph()
    {
        copyInto( dataB, state.getFirstIndexedAttrib(), type, indices,
                           true );
        clearFlags( 32 );
        // Flag 64 is set so that the fresh data is blended before getResult returns.
        setFlags( 64 );
    }


    private static void interpolate( Object dataA, Object dataB,
                                      Object output, int type, float weight )
    {
        int len;
        if( type == 66 )
        {
            int [] start = (int [])dataA;
            int [] end = (int [])dataB;
            int [] result = (int [])output;

            len = start.length;
            // weight as an integer scaled by 256
            int iWeight = (int)( weight * 65536.0F ) >> 8;
            for( int i = 0; i < len; i++ )
            {
                result[ i ] = ( end[ i ] - start[ i ] ) * iWeight;
            }
        }
        else
        {
            float [] start = (float [])dataA;
            float [] end = (float [])dataB;
            float [] result = (float [])output;

            len = start.length;
            for( int i = 0; i < len; i++ )
            {
                result[ i ] = ( end[ i ] - start[ i ] ) * weight;
            }
        }
    }


    private void blendMorph()
    {
        // With flag 16 the weight is ignored and output equals the state's data.
        if( hasFlags( 16 ) )
        {
            // it's an exact copy
            ArrayUtil.copy( dataB, output );
        }
        else
        {
            interpolate( dataA, dataB, output, type, weight );
        }
        clearFlags( 64 );
    }


    public static Object createData( VertexAttribArray attrib, int type,
                                      short [] indices )
    {
        // Size is the attribute's total size, or the subset length when indices are given.
        return BufferFactory
            .allocate( type, indices == null
                                                     ? attrib.getTotalSize()
                                                     : indices.length );
    }


    public static void copyInto( Object literal, VertexAttribArray attrib,
                                  int type, short [] indices,
                                  boolean forceClass )
    {
        if( indices != null )
        {
            // Any non-null subset throws, so createData's indices branch is never followed by a
            // copy.
            throw new IllegalStateException(
                "MorphTargetData.setVertexSubset(): Unimplemented subset functionality!" );
        }

        short dataType = attrib.dataType;
        if( type == dataType )
        {
            attrib.readData( literal, type, 0, attrib.getVertexCount() );
        }
        else
        {
            // convert from the attribute's data type
            Object temp = attrib.createData();
            ArrayUtil.convert( temp, dataType, literal, type,
                                        ConvertOptions.DEFAULT );
        }
        // Only the reads made through applyMorph pass true, so base data copied by the controller
        // skips this int step.
        if( forceClass && type == 66 )
        {
            resetIntData( literal );
        }
    }


    public final VtxBuffer getState()
    {
        return state;
    }


    public final float getWeight()
    {
        return weight;
    }


    public void setSource( Object source )
    {
        dataA = source;
        setFlags( 64 );
    }


    public void setState( VtxBuffer targetBuffer )
    {
        state = targetBuffer;
        setFlags( 32 );
    }


    public void setIndices( short [] indices )
    {
        this.indices = indices;
        dataB =
            createData( state.getFirstIndexedAttrib(), type, indices );
        output = ArrayUtil.duplicate( dataB );
        setFlags( 32 );
    }


    public void setWeight( float value )
    {
        // Setting the same weight again leaves flag 64 untouched and avoids a reblend.
        if( value != weight )
        {
            weight = value;
            setFlags( 64 );
        }
    }


    @Override
    public Object copy()
    {
        return new MorphTarget( this );
    }


    public final Object getSource()
    {
        return dataA;
    }


    public final Object getResult()
    {
        // setIndices(null) requires a non-null state, since it sizes dataB from the state's first
        // indexed attribute.
        if( output == null )
        {
            // build data, etc
            setIndices( null );
        }
        if( hasFlags( 32 ) )
        {
            applyMorph();
        }

        if( hasFlags( 64 ) )
        {
            blendMorph();
        }

        return output;
    }
}
