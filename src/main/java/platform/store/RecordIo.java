package platform.store;

import app.engine.core.SaveStore;
import com.app.engine.data.IoUtil;
import game.level.GameSession;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Saves sessions as record files, named by the record key followed by the tag, if any. A file
 * starts with the record type, and only a file of the asked type is read back. The store the
 * session belongs to is not needed to reach the file.
 */
public class RecordIo {
	private static String keyOf(String key, String tag) {
		return tag != null ? key + "_" + tag : key;
	}

	public static boolean writeRecord(GameSession session, SaveStore store, String key, int type, int flags, String tag) {
		try {
			DataOutputStream out = IoUtil.openOutput(keyOf(key, tag), type);
			try {
				session.writeTo(out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Loads the record of the given type into the session; false if there is none or it does not
	 * read.
	 */
	public static boolean readRecord(GameSession session, SaveStore store, String key, int type, int flags, String tag) {
		try {
			DataInputStream in = IoUtil.openInput(keyOf(key, tag), type);
			if (in == null)
				return false;
			try {
				session.readFrom(in);
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @return the session's record bytes, or null if it could not be written
	 */
	public static byte[] readRecordBytes(GameSession session, int flags, String tag) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			session.writeTo(new DataOutputStream(bytes));
		} catch (IOException e) {
			return null;
		}
		return bytes.toByteArray();
	}

	/**
	 * Reads the record bytes into the session.
	 *
	 * @return true if they were read whole
	 */
	public static boolean verifyRecord(GameSession session, int flags, String tag, byte[] data) {
		try {
			session.readFrom(new DataInputStream(new ByteArrayInputStream(data)));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
