package game.io;

import game.level.Stage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Saves a stage as version headers, each followed by the data of that version, and an end
 * header.
 */
public class Serializer
{
	public static final int END = -1;

	public static void writeHeader(DataOutput out, int version) throws IOException
	{
		out.writeInt(version);
	}

	public static void write(Stage stage, DataOutput out) throws IOException
	{
		stage.writeTo(out);
		writeHeader(out, END);
	}

	/**
	 * Hands each block to the stage's readFrom with its version, up to the end header.
	 */
	public static void read(Stage stage, DataInput in) throws IOException
	{
		for(int version = in.readInt(); version != END; version = in.readInt())
			stage.readFrom(in, version);
	}
}
