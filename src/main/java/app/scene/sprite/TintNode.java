package app.scene.sprite;

import app.scene.LayoutNode;
import app.scene.SceneBase;

/**
 * A node that tints what follows it: red, green and blue channels (0 or 1 each) and an amount.
 */
public class TintNode extends LayoutNode {
  private int red, green, blue;
  private float amount;

  public TintNode(final SceneBase host, final int kind, final int features) {
    super(host, kind, features);
  }

  public void setTint(final int red, final int green, final int blue, final float amount) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.amount = amount;
    requestRedraw();
  }

  /** The tint as an ARGB colour: the amount is the alpha. */
  public final int getColor() {
    final int a = Math.round(Math.max(0f, Math.min(1f, amount)) * 255f);
    return (a << 24) | (red * 255 << 16) | (green * 255 << 8) | blue * 255;
  }
}
