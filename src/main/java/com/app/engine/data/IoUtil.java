package com.app.engine.data;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.IdentityHashMap;

import ads.mediation.core.AdvertManager;
import app.engine.core.Scene;
import app.game.hud.ResourceTree;
import app.scene2.AbstractScene;
import property.bag.PropertyBag;

/**
 * Stored files, each starting with the version it was written with, under a root directory that
 * the platform sets.
 */
public class IoUtil {
	private static File root = new File(System.getProperty("java.io.tmpdir"));
	// the scene each batch was registered with, so unregister can drop it again
	private static final IdentityHashMap<ResourceTree, AbstractScene> registered = new IdentityHashMap<ResourceTree, AbstractScene>();

	public static void setRoot(File dir) {
		root = dir;
	}

	public static File getFile(String path) {
		return new File(root, path);
	}

	public static DataInputStream openInput(String path, int version) throws IOException {
		File file = getFile(path);
		if (!file.isFile()) return null;
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		int stored;
		try {
			stored = in.readInt();
		} catch (IOException e) {
			in.close();
			throw e;
		}
		// A file of another version is not read.
		if (stored != version) {
			in.close();
			return null;
		}
		return in;
	}

	public static DataOutputStream openOutput(String path, int version) throws IOException {
		File file = getFile(path);
		file.getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		out.writeInt(version);
		return out;
	}

	/**
	 * Reads the bag back from the file; false when there is no file of this version or it cannot
	 * be read.
	 */
	public static boolean load(PropertyBag bag, ResourceTree batch, String path, int version, int flags, Object key) {
		try {
			DataInputStream in = openInput(path, version);
			if (in == null) return false;
			try {
				bag.readFrom(in);
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean save(PropertyBag bag, ResourceTree batch, String path, int version, int flags, Object key) {
		try {
			DataOutputStream out = openOutput(path, version);
			try {
				bag.writeTo(out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Lets the advert manager place its slots on the scene while the scene's batch is attached.
	 */
	public static void register(AdvertManager adverts, ResourceTree batch, Scene scene) {
		Object s = scene;
		if (adverts != null && s instanceof AbstractScene) {
			adverts.register((AbstractScene) s);
			registered.put(batch, (AbstractScene) s);
		}
	}

	public static void unregister(ResourceTree batch, AdvertManager adverts) {
		AbstractScene scene = registered.remove(batch);
		if (adverts != null && scene != null) adverts.unregister(scene);
	}
}
