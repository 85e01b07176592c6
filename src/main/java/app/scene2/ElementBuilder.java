package app.scene2;

import java.util.ArrayList;

import app.game.hud.FrameEntry;

/**
 * The images an element is built from, by index; an entry is made empty on first use.
 */
public class ElementBuilder {
  private final ArrayList<FrameEntry> entries = new ArrayList<FrameEntry>();

  public FrameEntry getEntry(final int index) {
    while (entries.size() <= index) {
      entries.add(new FrameEntry());
    }
    return entries.get(index);
  }
}
