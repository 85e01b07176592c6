/*
 * A scene that plays its own sound and tracks a dirty flag. setText loads a track and records
 * whether the scene should play it with focus. tick plays the track while the child controller is
 * idle, the scene is not idle, time has passed and the flag is clear. If the flag is set after
 * playing, the index is taken from the result buffer. onStart and doClose clear the flag, and
 * doClose also empties layer 1.
 */
package app.scene3;

import app.game.hud.ResourceTree;
import app.state.DirtyFlag;
import app.scene2.AbstractScene;
import app.scene2.SceneArgs;
import app.sound.SoundSystem;

public abstract class StatefulScene extends BaseScene {
    /**
     * Allocated once, when the class is initialised, and shared by every subclass instance as the
     * id for layer 1.
     */
    protected static final int defaultValue = AbstractScene.nextSceneId();

    private int index;
    /**
     * One-element buffer, and the source of the new index in tick.
     */
    private int[] result = new int[1];
    private final DirtyFlag state = new DirtyFlag();
    private boolean hasFocus;
    private final SoundSystem soundSystem = new SoundSystem();

    public StatefulScene(GameEngine game, int layout, int slot, SceneArgs u, int index) {
        super(game, layout, slot, u);
        this.index = index;
        setLayerId(0, -2);
        setLayerId(1, defaultValue);
    }

    /** The scene's own tunes, as StandardScene keeps them: setText loads the one it plays. */
    protected final SoundSystem getSoundSystem() {
        return soundSystem;
    }

    public final int getIndex() {
        return index;
    }

    public void setText(String text, boolean b) {
        hasFocus = b;
        getSoundSystem().load(1, 0, text);
    }

    @Override
    public void onStart() {
        super.onStart();
        state.clear();
    }

    @Override
    public void doClose() {
        super.doClose();
        state.clear();
        // Clearing layer 1 on close follows the flag reset, so a reopened scene starts without
        // that layer.
        setLayerImpl(1, null);
    }

    @Override
    public void onOpenStart() {
        super.onOpenStart();
        // The group's id is posted to the child controller only when flag 262144 is set in group
        // 3.
        if (hasFlag(3, 262144)) {
            getChildController().post(getGroup().getId());
        }
    }

    @Override
    protected void tick(int dt) {
        super.tick(dt);
        if (!getChildController().isBusy()) {
            if (!isIdle()) {
                // A tick with a zero or negative dt never plays.
                if (dt > 0) {
                    if (!state.isSet()) {
                        getSoundSystem().play(0, 0, 2, hasFocus, null, null);
                        // The flag is checked again after play, and the index changes only when it
                        // is now set.
                        if (state.isSet()) {
                            index = result[0];
                        }
                    }
                }
            }
        }
    }
}
