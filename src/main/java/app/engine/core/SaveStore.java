/*
 * Holds the user's preferences. set pushes some keys straight to live subsystems: locale, the two
 * volume channels, 3D depth and advert privacy. Defaults come from onSnapshot and partly depend on
 * the core config. The 0..9 option helpers clamp values and map them to float ranges. loadPrefs
 * and savePrefs read and write a per-user file, and a version check skips writing when nothing has
 * changed. Slot ids are handed out from a stored counter, and sessions are linked to those ids in
 * a map.
 */
package app.engine.core;

import ads.mediation.core.AdvertManager;
import com.app.engine.data.IoUtil;
import app.game.hud.ResourceTree;
import com.app.engine.data.path.PathBuilder;
import app.scroll.AppRenderer;
import com.app.engine.graphics.Graphics;
import app.morph.Renderer3D;
import app.morph.SceneRenderer;
import com.app.engine.locale.LocaleUtil;
import app.persist.Persistable;
import property.bag.PropertyBag;
import app.render.ColorUtil;

import game.level.GameSession;

import java.util.Hashtable;

public class SaveStore extends PropertyBag implements Persistable {
	protected final AppBase host;
	private int savedVersion;
	private String deviceLocale;
	// the sessions linked to the open slots, by slot id
	private final Hashtable linked = new Hashtable();

	public SaveStore(AppCore appContext) {
		super(16);
		this.savedVersion = 0;
		// The host is set before createSnapshot because onSnapshot reads the core config through
		// it.
		host = appContext.getPlatform();
		createSnapshot();
		restore();
	}

	protected static String prefsFileName(String userId) {
		return PathBuilder.build("dpsf", userId != null ? ("preferences_" + userId) : "preferences", null);
	}

	@Override
	public void set(String key, Object value) {
		// The value is stored before its side effect is applied.
		super.set(key, value);

		AppBase env = getHost();
		if (key.equals("LOCALE")) {
			env.getCameraController().setLocale((String) value);

		} else if (key.equals("SOUND_VOLUME")) {
			if (env.getMediaManager() != null) {
				// Volumes 0..9 map to 0..1 on channel 0 (sound) and channel 1 (background); for
				// example, 7 gives 7 / 9f, about 0.78. The value must be an Integer.
				env.getMediaManager().setVolume(0, ((Integer) value) / 9f);
			}
		} else if (key.equals("SOUND_VOLUME_BACKGROUND")) {
			if (env.getMediaManager() != null) {
				env.getMediaManager().setVolume(1, ((Integer) value) / 9f);
			}
		} else if (key.equals("DEPTH_3D")) {
			SceneRenderer gfx3D = env.getGfx3D();
			if (gfx3D != null) {
				// Depth 6 becomes 6/9, about 0.67, before it is given to the buffer pool and the
				// stereo view is updated.
				float f = interpolate((Integer) value, 0, 1);
				gfx3D.getBufferPool().setValue(f);
				Renderer3D renderer3d = (Renderer3D) gfx3D.getRenderer();
				if (renderer3d != null) {
					renderer3d.updateStereo();
				}
			}
		} else if (key.equals("AdvertPrivacyStatus")) {
			AdvertManager advertManager = env.getAdvertManager();
			if (advertManager != null) {
				// Any other status, such as the default unknown one, leaves the advert privacy
				// mode unchanged.
				if (value.equals("PrivacyStatusNonPersonalized")) {
					advertManager.setPrivacyMode(1);
				} else if (value.equals("PrivacyStatusPersonalized")) {
					advertManager.setPrivacyMode(2);
				}
			}
		}
	}

	@Override
	protected void onSnapshot(Hashtable snapshot) {
		super.onSnapshot(snapshot);
		AppBase env = getHost();
		PropertyBag config = env.getCore().getConfig();
		env.getSettings();
		snapshot.put("SOUND_VOLUME", new Integer(7));
		snapshot.put("SOUND_VOLUME_BACKGROUND", new Integer(7));
		// Vibration defaults to whatever the core config holds, which initConfig sets to false.
		snapshot.put("VIBRATION_ENABLED", config.getRaw("VIBRATION_ENABLED"));
		snapshot.put("ACCELEROMETER_SENSITIVITY", new Integer(4));
		snapshot.put("DEPTH_3D", new Integer(getDepth3DDefault("DEPTH_3D")));
		snapshot.put("BSTAT_HEIGHT", 1.65f);
		snapshot.put("BSTAT_IPD", 0.065f);
		snapshot.put("BSTAT_HANDEDNESS", 1);
		snapshot.put("LOCALE", resolveLocale());
		snapshot.put("AdvertPrivacyStatus", "PrivacyStatusUnknown");
	}

	private String resolveLocale() {
		String locales = getHost().getCore().getConfig().getString("LOCALES_ENABLED");
		String[] parsedLocales = LocaleUtil.split(locales);
		String requestedLocales = parsedLocales[0];
		// With a single enabled locale it is returned as-is. With several, the device locale is
		// matched and remembered for loadPrefs; with no match, the first enabled locale is
		// returned.
		if (parsedLocales.length > 1) {
			String stringProperty = getHost().getSettings().getString("DEVICE_LOCALE");
			String resolvedLocale = LocaleUtil.match(parsedLocales, stringProperty);
			if (resolvedLocale != null) {
				deviceLocale = resolvedLocale; // we've resolved device locale to match a supported set
				return resolvedLocale;
			}
		}
		return requestedLocales;
	}

	public final void resetMinOption(String key) {
		setInt(key, getMinValue(key));
	}

	public int getMinValue(String key) {
		if (key.equals("SOUND_VOLUME") || key.equals("SOUND_VOLUME_BACKGROUND")) {
			return 0;
		}
		if (key.equals("ACCELEROMETER_SENSITIVITY")) {
			return 0;
		}
		if (key.equals("DEPTH_3D")) {
			return 0;
		}
		// Every key has a minimum of 0. The three option keys have a maximum of 9 and any other
		// key has 0, so clamping an unknown key gives 0.
		return 0;
	}

	public int getMaxValue(String key) {
		if (key.equals("SOUND_VOLUME") || key.equals("SOUND_VOLUME_BACKGROUND")) {
			return 9;
		}
		if (key.equals("ACCELEROMETER_SENSITIVITY")) {
			return 9;
		}
		if (key.equals("DEPTH_3D")) {
			return 9;
		}
		return 0;
	}

	public int getDepth3DDefault(String key) {
		if (key.equals("DEPTH_3D")) {
			AppBase env = getHost();
			PropertyBag config = env.getCore().getConfig();
			AppRenderer gfx3D = env.getGfx3D();
			if (config.getBoolean("STEREO_3D_ENABLED") && (gfx3D != null)) {
				int stereo3DType = gfx3D.getDrawState().getInt("stereo3DType");
				// This default applies only while stereo 3D is enabled and a 3D renderer exists:
				// stereo type 4 gives 6, other stereo types give 9, and everything else gives 0.
				if (stereo3DType == 4) {
					return 6;
				}
				if (Graphics.isStereoType(stereo3DType)) {
					return 9;
				}
			}
		}
		return 0;
	}

	public float interpolateOption(String key, float min, float max) {
		return interpolate(getInt(key), min, max);
	}

	protected float interpolate(int value, float min, float max) {
		float range = max - min;
		// Maps 0..9 onto min..max: 0 gives min, 9 gives max, and with min 0 and max 1 the value 3
		// gives about 0.33. Values outside 0..9 go past the range.
		return min + ((range * value) / 9);
	}

	public void setClampedOption(String key, int i) {
		setInt(key, ColorUtil.clamp(i, getMinValue(key), getMaxValue(key)));
	}

	public final void resetDepthOption(String key) {
		setInt(key, getDepth3DDefault(key));
	}

	public void adjustIntOption(String key, int diff) {
		// For example, a volume of 8 adjusted by +3 gives 11, which is clamped to 9.
		setClampedOption(key, getInt(key) + diff);
	}

	protected final AppBase getHost() {
		return this.host;
	}

	final boolean loadPrefs(String userId) {
		boolean res;
		AppBase env = getHost();
		ResourceTree batch = env.getDispatcher();
		res = IoUtil.load(this, batch, prefsFileName(userId), 11, 0, null);
		// Only user "0" falls back to the preferences file without a user id.
		if (!res && userId.equals("0")) {
			res = IoUtil.load(this, batch, prefsFileName(null), 11, 0, null);
		}
		if (res) {
			// The loaded version is recorded, so a save right after loading writes nothing.
			savedVersion = getVersion();
			if (deviceLocale != null) {
				PropertyBag config = env.getCore().getConfig();
				// When locale changes are disabled, a device locale resolved in onSnapshot
				// replaces the stored locale, and that also updates the camera controller through
				// set.
				if (!config.getBoolean("LOCALE_CHANGE_ENABLED")) {
					// locale changes are disabled: use the resolved device locale instead of the stored one
					if (!getString("LOCALE").equals(deviceLocale)) {
						set("LOCALE", deviceLocale);
					}
				}
			}
		}
		return res;
	}

	final boolean savePrefs(String userId) {
		int version = getVersion();
		if (savedVersion == version) {
			return true;
		}
		AppBase env = getHost();
		boolean res = IoUtil.save(this, env.getDispatcher(), prefsFileName(userId), 11, 0, null);
		// On failure savedVersion stays unchanged, so the next call tries to write again.
		if (res) {
			savedVersion = version;
		}
		return res;
	}

	/**
	 * The id of the linked slot named by key, given on first use. The ids are kept with the
	 * preferences, so a slot keeps its id from run to run.
	 */
	public int openSlot(int key, int type, int flags) {
		String name = "SLOT_" + key;
		int id = getInt(name, -1);
		// New keys get ids in order from SLOT_COUNT: the first new key gets 0 and the counter
		// becomes 1, the next gets 1, and so on.
		if (id == -1) {
			id = getInt("SLOT_COUNT", 0);
			setInt("SLOT_COUNT", id + 1);
			setInt(name, id);
		}
		return id;
	}

	/** The session linked to slot id, or null while none is attached. */
	public Object get(int id) {
		return linked.get(new Integer(id));
	}

	public void attach(int id, Object session, int flags) {
		// Attaching again to the same id replaces the earlier session.
		linked.put(new Integer(id), session);
	}

	/** Applies source to the session linked to slot id, which counts a new revision. */
	public void update(int id, GameSession source, int flags) {
		GameSession session = (GameSession) get(id);
		// Nothing happens when no session is attached to the id.
		if (session != null) {
			session.applyRevision(source);
		}
	}
}
