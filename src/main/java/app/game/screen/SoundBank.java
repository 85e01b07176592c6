/*
 * Sound bank reading from /Audio/ whose three UI sounds are loaded as fields and bound in onInit
 * to entries (0, 0) to (0, 3); the first three share the offset pair, and the last reuses the
 * press sound with none.
 */
package app.game.screen;

import app.audio.AudioContext;
import app.audio.SoundBase;
import app.ui.text.TextLabel;
import app.util.IntList;

public class SoundBank extends SoundBase {

    private IntList offsetPair = new IntList(new int[]{508, -2});

    protected TextLabel pressSound = loadLabel("UIButton_Press");
    protected TextLabel progressSound = loadLabel("UIUserProgress_Small");
    protected TextLabel rewardSound = loadLabel("UIUserReward_Small");
    protected TextLabel defaultSound = pressSound;

    public SoundBank(AudioContext audioContext) {
        super(audioContext, "/Audio/");
    }

    protected void onInit() {
        super.onInit();
        setEntry(0, 0, offsetPair, pressSound);
        setEntry(0, 1, offsetPair, progressSound);
        setEntry(0, 2, offsetPair, rewardSound);
        setEntry(0, 3, null, defaultSound);
    }
}
