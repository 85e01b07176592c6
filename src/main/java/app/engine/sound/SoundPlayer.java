package app.engine.sound;

import app.state.DirtyFlag;

/**
 * Plays sounds on numbered channels. A tracked sound keeps its handle in a DirtyFlag, through
 * which it can be updated while it plays.
 */
public interface SoundPlayer {
	interface Channel {
		void play();
	}

	Channel getChannel(int channel);

	void playTracked(int channel, int sound, float pan, float volume, int limit, boolean loop, int[] limitOut, DirtyFlag flag);

	void updateTracked(int channel, int handle, float pan, float volume, int limit, DirtyFlag flag);
}
