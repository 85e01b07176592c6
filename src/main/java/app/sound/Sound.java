package app.sound;

import app.engine.sound.SoundPlayer;

/**
 * A loaded sound. Playing it plays on a channel of the sound player; flag 16 marks the title tune.
 */
public class Sound {
  private final SoundSource source;
  private final SoundPlayer player;
  private int flags;

  public Sound(final SoundSource source, final SoundPlayer player) {
    this.source = source;
    this.player = player;
  }

  public final SoundSource getSource() {
    return source;
  }

  public void setFlags(final int flags) {
    this.flags |= flags;
  }

  public final int getFlags() {
    return flags;
  }

  public void play(final int channel) {
    final SoundPlayer.Channel target = player != null ? player.getChannel(channel) : null;
    if (target != null) target.play();
  }
}
