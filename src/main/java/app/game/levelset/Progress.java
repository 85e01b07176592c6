package app.game.levelset;

/**
 * How far the player got in a level set: the index of the current level.
 */
public class Progress {
  private int current;

  public int current() {
    return current;
  }

  public void advance() {
    current++;
  }
}
