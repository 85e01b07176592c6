/*
 * ElementUtils gives scenes static helpers: number formatting, radians-to-degrees conversion with
 * tiny results snapped to zero, walking up parents to the nearest or outermost scene, and an
 * action-code test.
 */
package app.scene2;

import app.scene.LayoutNode;

public abstract class ElementUtils extends AbstractScene {
  protected ElementUtils(final SceneHost host, final int width, final int height, final SceneArgs arguments) {
    super(host, width, height, arguments);
  }

  /**
   * Rounds to two decimals and drops a zero fraction. Example: 1.005f gives "1.0" rounded to
   * "1", 12.345f gives "12.35".
   */
  public static String formatNumber(final float value) {
    final float rounded = Math.round(value * 100.0f) / 100.0f;
    return rounded == (int) rounded ? Integer.toString((int) rounded) : Float.toString(rounded);
  }

  public static float toDegrees(final float value) {
    final float degrees = value * TO_DEGREES_FACTOR;
    // Example: 1e-7 rad gives about 5.7e-6, which is under the epsilon and becomes 0.
    return (Math.abs(degrees) < TO_DEGREES_EPSILON ? 0.0f : degrees);
  }

  public static AbstractScene findNextWidget(final LayoutNode node) {
    LayoutNode iter = node;
    do {
      // The search starts at the parent, so the node itself is never returned; the result is null
      // when no ancestor is a scene.
      iter = iter.getParent();
    } while (iter != null && !(iter instanceof AbstractScene));
    return (AbstractScene) iter;
  }

  public static AbstractScene findLastWidget(final LayoutNode node) {
    AbstractScene tail = null;
    LayoutNode iter = node;
    do {
      // The walk repeats up to the root, so the outermost ancestor scene is returned, or null.
      iter = findNextWidget(iter);
      if (iter instanceof AbstractScene) tail = (AbstractScene) iter;
    } while (iter != null);
    return tail;
  }

  public static boolean isActionCode(final int code) {
    // Returns false only for codes 7 through 11.
    switch (code) {
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
        return false;
    }
    return true;
  }

  /**
   * 180 / π, the factor from radians to degrees.
   */
  private static final float TO_DEGREES_FACTOR = 57.295776f;
  private static final float TO_DEGREES_EPSILON = 1e-5f;
}
