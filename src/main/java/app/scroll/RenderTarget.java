package app.scroll;

/**
 * What an option renders its frame into; the option's display is bound to it before drawing.
 */
public interface RenderTarget {
   void bindDisplay(RenderContext display);
}
