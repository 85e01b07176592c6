package app.engine.framework.scenes;

import app.core.engine.storage.SaveHandler;
import app.engine.core.AppBase;
import app.engine.core.Platform;
import app.engine.sound.SoundPlayer;
import app.social.SocialClientRegistry;
import app.state.DirtyFlag;
import app.util.Itemset;
import game.level.GameListener;
import game.level.IndexKey;
import game.level.RuleHandler;

/**
 * The app's host services: saved game entries, the social clients, the session's save services
 * and the sound channels. The platform of this build has no saved-games, social or sound service:
 * this stand-in holds no saved entry, no client and no save listener, and its channels only count
 * the sounds they are asked to play in a tick.
 */
public class SceneSystem extends SocialClientRegistry implements SaveHandler, SoundPlayer {

    private final Channel[] channels = new Channel[8];
    private final int[] plays = new int[channels.length];
    private boolean running;
    private boolean paused;
    private int nextHandle;

    public void init(Platform platform, AppBase app) {
        for (int i = 0; i < channels.length; i++) {
            final int channel = i;
            channels[i] = new Channel() {
                public void play() {
                    if (running && !paused) plays[channel]++;
                }
            };
        }
    }

    public void start() {
        running = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * AppBase.suspend calls this when the activity starts, and restart when it stops: the
     * channels play between the two.
     */
    public void suspend() {
        paused = false;
        running = true;
    }

    public void restart() {
        paused = true;
    }

    public void onTick(int ms) {
        if (!running || paused) return;
        for (int i = 0; i < plays.length; i++) plays[i] = 0;
    }

    public void dispose() {
        running = false;
    }

    /** The number of saved entries. */
    public int getEntryCount() {
        return 0;
    }

    /** The number of entries a list of saved games holds. */
    public int getSlotCount() {
        return 1;
    }

    /** The name of the local player; there is none without a signed-in service. */
    public String getLocalName() {
        return null;
    }

    /**
     * Adds the saved entries of the key's level map to out (flag 1 local, flag 2 remote ones);
     * without a saved-games service there are none.
     */
    public void collect(IndexKey key, int flags, Itemset out) {
        // no saved-games service: nothing to add
    }

    public int count() {
        return 0;
    }

    public Stage getStageAt(int index) {
        return null;
    }

    public GameListener[] getListeners() {
        return new GameListener[0];
    }

    public RuleHandler[] getRuleHandlers() {
        return new RuleHandler[0];
    }

    public Channel getChannel(int channel) {
        return channels[channel];
    }

    public void playTracked(int channel, int sound, float pan, float volume, int limit, boolean loop, int[] limitOut, DirtyFlag flag) {
        getChannel(channel).play();
        if (limitOut != null) limitOut[0] = limit;
        if (flag != null) flag.set(nextHandle++, limit);
    }

    public void updateTracked(int channel, int handle, float pan, float volume, int limit, DirtyFlag flag) {
        if (flag != null && flag.getHandle() == handle) flag.set(handle, limit);
    }
}
