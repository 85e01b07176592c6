package app.game.engine.level;

/**
 * One entry of a level set: the name of its unlock type, such as "NATIVE" or "REWARDED_VIDEO".
 */
public class LevelEntry {
  private final String name;

  public LevelEntry(final String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
