package app.state;

import app.engine.sound.SoundPlayer;
import app.util.IntList;
import java.util.ArrayList;

/**
 * Bank of named sounds under one path, and the player of them. There is no audio device behind
 * it: a sound that plays only gets a handle, which tracked sounds keep in their DirtyFlag.
 */
public abstract class NamedEntity implements SoundPlayer {
	private final Owner owner;
	private final String path;
	private final ArrayList sounds = new ArrayList();
	private final int[] lastSound = { -1, -1, -1, -1 };
	private int nextHandle;

	public NamedEntity(Owner owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	/**
	 * Starts with no sound playing on any channel.
	 */
	public void init() {
		java.util.Arrays.fill(lastSound, -1);
	}

	/**
	 * Readies the bank for the sounds of a resource list: those loaded for an earlier list are
	 * dropped.
	 */
	public void addTo(IntList list) {
		sounds.clear();
	}

	/**
	 * @return the id of the sound, loaded once per file name
	 */
	public final int loadSound(int channel, String name) {
		String file = path + name;
		int id = sounds.indexOf(file);
		if (id == -1) {
			sounds.add(file);
			id = sounds.size() - 1;
		}
		return id;
	}

	/**
	 * @return the handle of the started sound, or -1 for an id that is not loaded
	 */
	public final int playSound(int channel, int sound, int volume, boolean loop, Object listener) {
		if (sound < 0 || sound >= sounds.size())
			return -1;
		lastSound[channel & 3] = sound;
		return nextHandle++;
	}

	/**
	 * Plays the sound once at the given pan and volume for duration ms.
	 */
	public final void setMode(int channel, int sound, float pan, float volume, int duration) {
		playSound(channel, sound, (int) (volume * 1000), false, null);
	}

	@Override
	public final void playTracked(int channel, int sound, float pan, float volume, int limit, boolean loop, int[] limitOut, DirtyFlag flag) {
		int handle = playSound(channel, sound, (int) (volume * 1000), loop, null);
		if (handle != -1)
			flag.set(handle, limit);
		if (limitOut != null)
			limitOut[0] = limit;
	}

	@Override
	public final void updateTracked(int channel, int handle, float pan, float volume, int limit, DirtyFlag flag) {
		flag.set(handle, limit);
	}

	/**
	 * A channel whose play repeats the last sound played on it.
	 */
	@Override
	public Channel getChannel(final int channel) {
		return new Channel() {
			public void play() {
				playSound(channel, lastSound[channel & 3], 1000, false, null);
			}
		};
	}
}
