package app.engine.core;

import app.engine.framework.common.Disposable;
import app.engine.framework.common.TickSource;
import app.engine.framework.events.FileStorage;
import com.app.engine.data.path.PathBuilder;
import app.persist.Persistable;
import property.bag.PropertyBag;
import property.bag.PropertyHolder;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Only the primary bag goes through load and save. The secondary bag is collected but never
 * written by this class.
 */
public class UserProfile implements Persistable, PropertyHolder, TickSource, Disposable {
	/**
	 * the primary player data, this is the data that is written to and read from the profile file
	 */
	private final PropertyBag primaryData;
	private final PropertyBag secondaryData;
	private final AppBase app;
	private final String name;
	private final SaveStore store;
	/**
	 * the default key name for the player saved data object
	 */
	protected static final String storageKey = PathBuilder.build("dpsf", "user", null);
	// the version of the primary data at the last file access
	private int lastChecksum = 0;

	/**
	 * The init hooks run from the constructor, so overrides execute before subclass fields are
	 * initialized.
	 */
	public UserProfile( AppBase app, String name, SaveStore store) {
		this.app = app;
		this.name = name;
		this.store = store;
		primaryData = new PropertyBag(4);
		initPrimary(primaryData);
		secondaryData = new PropertyBag(4);
		initSecondary(secondaryData);
	}

	public final void dispose() {
		collectAll();
		trySave();
	}

	public void load( DataInput input) throws IOException {
		primaryData.readFrom(input);
	}

	protected void onCollectPrimary(PropertyBag props) {
	}

	public void save( DataOutput output) throws IOException {
		primaryData.writeTo(output);
	}

	protected void onCollectSecondary(PropertyBag props) {
	}

	public final AppBase getApp() {
		return app;
	}

	public final PropertyBag getBag() {
		return primaryData;
	}

	/**
	 * Each name gets its own key, separate from storageKey.
	 */
	protected String getFileKey() {
		return PathBuilder.build("dpsf", "user_" + name, null);
	}

	public final SaveStore getStore() {
		return store;
	}

	public final SaveStore getSettings() {
		return getStore();
	}

	public final PropertyBag getSecondaryData() {
		return secondaryData;
	}

	/**
	 * returns the name of this User instance, which is also part of its file key.
	 */
	public final String getName() {
		return name;
	}

	protected void initPrimary(PropertyBag primaryData) {
		// defaults
	}

	protected void initSecondary(PropertyBag secondaryData) {
		// defaults
	}

	public final boolean trySave() {
		boolean localResult = flushWrites();
		if (localResult) onSaved();
		return localResult;
	}

	public void onTick( int duration) {
	}

	/**
	 * lets subclasses collect their current values into the property bags
	 */
	protected void collectAll() {
		onCollectPrimary(primaryData);
		onCollectSecondary(secondaryData);
	}

	protected void onSaved() {
	}

	protected void onLoaded() {
	}

	protected boolean flushWrites() {
		boolean result = FileStorage.writeFile(this, app.getDispatcher(), getFileKey(), 11, 0, null);
		// remember the version of the data that matches the file
		if (result) lastChecksum = primaryData.getVersion();
		// With the non-short-circuit &, savePrefs is always called, even when the write failed.
		// lastChecksum moves only on a successful write.
		return result & store.savePrefs(name);
	}

	/**
	 * accesses the file only if the primary data version changed since the last access
	 */
	protected boolean reloadIfChanged() {
		int checksum = primaryData.getVersion();
		boolean result;
		// An unchanged version skips the file and counts as success. Since lastChecksum starts at
		// 0, a bag at version 0 is treated as already in sync.
		if (lastChecksum == checksum) {
			result = true;
		} else {
			result = FileStorage.readFile(this, app.getDispatcher(), getFileKey(), 11, 0, null);
			// Updated even when the read fails, so a failed read is not retried until the version
			// changes again.
			lastChecksum = checksum;
		}
		// loadPrefs is evaluated whichever branch ran.
		return result & store.loadPrefs(name);
	}

	public final boolean loadIfChanged() {
		boolean local = reloadIfChanged();
		if (local) onLoaded();
		return local;
	}

}
