package app.sound;

/**
 * The state of a sound that was started: whether it plays, and where it stood when it stopped.
 */
public class SoundHandle {
  private boolean started;
  private boolean playing;
  private int position;

  public boolean isStarted() {
    return started;
  }

  public boolean isPlaying() {
    return playing;
  }

  public int getPosition() {
    return position;
  }

  final void start(final int position) {
    started = true;
    playing = true;
    this.position = position;
  }

  final void stop(final int position) {
    playing = false;
    this.position = position;
  }
}
