package app.audio;

import app.text.label.FixedTextLabel;
import app.ui.text.TextLabel;
import app.util.IntList;
import app.view.ViewComponent;

import java.util.Arrays;

/**
 * A bank of sounds: each entry of a group plays a sound file of the bank's folder, with an
 * optional pair of offsets. The entries are set in onInit, when the audio starts.
 */
public abstract class SoundBase extends ViewComponent {

    private final String folder;
    private final TextLabel[][] sounds = new TextLabel[4][8];
    private final IntList[][] offsets = new IntList[4][8];

    protected SoundBase(AudioContext context, String folder) {
        super(context.getMediaManager());
        this.folder = folder;
    }

    /**
     * The label that names the sound file of the given name in the bank's folder.
     */
    protected final TextLabel loadLabel(String name) {
        return new FixedTextLabel(folder + name);
    }

    protected final void setEntry(int group, int index, IntList offsetPair, TextLabel sound) {
        sounds[group][index] = sound;
        offsets[group][index] = offsetPair;
    }

    /**
     * The sound of an entry, or null when none is set.
     */
    public final TextLabel getSound(int group, int index) {
        return sounds[group][index];
    }

    @Override
    public void start() {
        super.start();
        onInit();
    }

    /**
     * Sets the entries; the base bank clears them all.
     */
    protected void onInit() {
        for (int i = 0; i < sounds.length; i++) {
            Arrays.fill(sounds[i], null);
            Arrays.fill(offsets[i], null);
        }
    }
}
