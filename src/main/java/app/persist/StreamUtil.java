package app.persist;

import game.level.CompositeNode;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading and writing of arrays and tagged blocks. An array without a given length is stored as
 * an int count followed by its elements. Tagged data is a sequence of blocks, each an int tag
 * followed by its data, closed by the tag END.
 */
public class StreamUtil {
	public static final int END = -1;

	/**
	 * A data input over the stream; every version of the format is read the same way.
	 */
	public static DataInput openInput(InputStream stream, int version) {
		return new DataInputStream(stream);
	}

	/**
	 * Reads magic.length bytes and throws IOException unless they are magic.
	 */
	public static void expectMagic(DataInput in, byte[] magic) throws IOException {
		byte[] b = readBytes(in, magic.length);
		for (int i = 0; i < magic.length; i++)
			if (b[i] != magic[i])
				throw new IOException("StreamUtil.expectMagic(): bad signature");
	}

	public static void readFully(DataInputStream in, byte[] b, int size) throws IOException {
		in.readFully(b, 0, size);
	}

	public static byte[] readBytes(DataInput in) throws IOException {
		return readBytes(in, in.readInt());
	}

	public static byte[] readBytes(DataInput in, int n) throws IOException {
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	public static short[] readShorts(DataInput in) throws IOException {
		return readShorts(in, in.readInt());
	}

	public static short[] readShorts(DataInput in, int n) throws IOException {
		short[] s = new short[n];
		for (int i = 0; i < n; i++)
			s[i] = in.readShort();
		return s;
	}

	/**
	 * Reads an int array.
	 */
	public static int[] readArray(DataInput in) throws IOException {
		int[] a = new int[in.readInt()];
		for (int i = 0; i < a.length; i++)
			a[i] = in.readInt();
		return a;
	}

	public static float[] readFloats(DataInput in, int n) throws IOException {
		float[] f = new float[n];
		for (int i = 0; i < n; i++)
			f[i] = in.readFloat();
		return f;
	}

	public static void writeTag(DataOutput out, int tag) throws IOException {
		out.writeInt(tag);
	}

	/**
	 * Writes the object's tagged blocks and the END tag.
	 */
	public static void writeFrom(Streamable s, DataOutput out) throws IOException {
		s.writeData(out);
		writeTag(out, END);
	}

	public static void writeFrom(CompositeNode node, DataOutput out) throws IOException {
		node.writeTo(out);
		writeTag(out, END);
	}

	/**
	 * Hands each block to the object with its tag, up to the END tag.
	 */
	public static void readInto(Streamable s, DataInput in) throws IOException {
		for (int tag = in.readInt(); tag != END; tag = in.readInt())
			s.readData(in, tag);
	}

	public static void readInto(CompositeNode node, DataInput in) throws IOException {
		for (int tag = in.readInt(); tag != END; tag = in.readInt())
			node.readFrom(in, tag);
	}
}
