package game.node;

import app.core.Copyable;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Node of the level structure that can be copied and saved. The base copy is shallow, and the base
 * saves nothing.
 */
public abstract class NodeBase implements Copyable, Cloneable
{
	public Object copy()
	{
		try
		{
			return clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads the data block written under the given version.
	 */
	public void readFrom(DataInput in, int version) throws IOException
	{
	}

	public void writeTo(DataOutput out) throws IOException
	{
	}
}
