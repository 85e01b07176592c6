/*
 * Loads a user profile from, or saves it to, a file that IoUtil opens by path and version, turning
 * the outcome into a boolean so callers never see an IOException.
 */
package app.engine.framework.events;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.engine.core.UserProfile;
import app.game.hud.ResourceTree;
import com.app.engine.data.IoUtil;

/**
 * Reads and writes user profiles through their own load and save, in IoUtil's files.
 */
public class FileStorage {
	public static boolean readFile(UserProfile profile, ResourceTree batch, String path, int version, int flags, Object key) {
		try {
			DataInputStream in = IoUtil.openInput(path, version);
			// A null stream means there is nothing to read, so the profile stays untouched and
			// false is returned.
			if (in == null) return false;
			try {
				profile.load(in);
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean writeFile(UserProfile profile, ResourceTree batch, String path, int version, int flags, Object key) {
		try {
			DataOutputStream out = IoUtil.openOutput(path, version);
			try {
				profile.save(out);
			} finally {
				// The finally block closes the stream even when save throws.
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
