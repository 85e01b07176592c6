/*
 * A render node that keeps its text as a reusable char buffer plus a live length, lays it out
 * through a TextRenderer, and draws the result. Text comes either from setText directly or, when a
 * TextLabel font is set, from that font's text at the current frame index. Every change of text or
 * renderer calls invalidateLayout. layoutInto runs layoutGlyphs only when both text and a renderer
 * exist; otherwise it clears the glyph arrays, so draw does nothing. Flag group 3 holds the wrap
 * (16) and word-break (32) bits that are read at layout time.
 */
package app.render.frame;

import app.text.TextNode;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scroll.RenderContext;
import app.scroll.Renderable;
import app.text.layout.TextRenderer;
import app.text.StringUtil;
import app.ui.text.TextLabel;
import app.util.ArrayUtil;

public class TextBlock extends RenderNode implements Renderable, TextNode
{
  /**
   * One static buffer is reused by every setNumber call on any instance. It is cleared at the
   * start of each call.
   */
  private static StringBuffer numberBuffer = new StringBuffer();
  /**
   * Shared scratch vector. layoutGlyphs fills its x and y with the box size before passing it to
   * computePositions.
   */
  private static final Vector3 scratchTransform = new Vector3();
  
  protected TextRenderer renderer;
  protected int[] glyphIndices;
  private char[] textChars;
  /**
   * textChars can be longer than the text. Only the first textLength chars are live.
   */
  private int textLength;
  
  private float[] glyphOffsets;
  
  private int layoutFlags;
  
  private TextLabel font;
  private int frameIndex;
  
  protected TextBlock(SceneGraphNode parent, int transformFlags, int frameGroupStart, int frameId)
  {
    super(parent, transformFlags, frameGroupStart, frameId);
    enableFlags(2, 260);
    enableFlags(3, 48);
    setLineSpacing(36);
  }
  
  /**
   * The renderer reference is shared between the two blocks.
   */
  protected TextBlock(TextBlock other)
  {
    super(other);
    textChars = (char[])ArrayUtil.copy(other.textChars);
    textLength = other.textLength;
    glyphIndices = (int[])ArrayUtil.copy(other.glyphIndices);
    renderer = other.renderer;
    glyphOffsets = (float[])ArrayUtil.copy(other.glyphOffsets);
    layoutFlags = other.layoutFlags;
  }
  
  public final void ensureCharCapacity(int requiredLength)
  {
    // The buffer only grows. Zero or a smaller length keeps the existing array, and any chars past
    // textLength are ignored.
    if ((requiredLength > 0) && ((textChars == null) || (textChars.length < requiredLength))) {
      allocateChars(requiredLength);
    }
  }
  
  public final TextRenderer getRenderer()
  {
    return renderer;
  }
  
  @Override
  protected Bounds layoutInto(Bounds areaBounds, Bounds outputBounds)
  {
    // Without text or a renderer, the glyph arrays are dropped and null bounds are returned, which
    // makes draw skip this block.
    if ((textLength != 0) && (renderer != null)) {
      layoutGlyphs(areaBounds, outputBounds);
    } else {
      glyphIndices = null;
      glyphOffsets = null;
      return null;
    }
    // Bounds are normalized unless bit 4 of flag group 4 is set.
    if (!hasFlag(4, 4)) {
      outputBounds.normalize();
    }
    return outputBounds;
  }
  
  public final int getGlyphCount()
  {
    // Entries are counted in pairs, so an array of 10 ints gives 5.
    return glyphIndices == null ? 0 : glyphIndices.length / 2;
  }
  

  public int getLineCount()
  {
    // A block without a font counts as a single line.
    return font == null ? 1 : font.getLineCount();
  }
  
  protected final int getCharCount()
  {
    // This returns capacity, not text length. After setText("ab") on a 10-char buffer it returns
    // 10.
    return textChars == null ? 0 : textChars.length;
  }
  
  public final boolean isWrapEnabled()
  {
    return hasFlag(3, 16);
  }
  
  @Override
  public void setWrapEnabled(boolean enabled)
  {
    setFlag(3, 16, enabled);
  }
  
  public final void setFontAndRenderer(TextLabel font, TextRenderer renderer)
  {
    setFontRendererSpacing(font, renderer, -1);
  }
  
  public final void setFontRendererSpacing(TextLabel font, TextRenderer renderer, int lineSpacing)
  {
    setRenderer(renderer);
    setFont(font);
    // Passing -1 keeps the current spacing, which is 36 from the constructor unless it was
    // changed.
    if (lineSpacing != -1) {
      setLineSpacing(lineSpacing);
    }
  }
  
  public final void setContent(TextLabel font, TextRenderer renderer, int lineSpacing)
  {
    setFontRendererSpacing(font, renderer, lineSpacing);
  }
  
  /**
   * Text that no font label rebuilds: the font is dropped first.
   */
  public final void setPlainText(String text)
  {
    font = null;
    setText(text);
  }
  
  /**
   * One renderer draws every line, so line is not used. -1 keeps the current font; another index
   * takes the same run at that size mode of its font manager.
   */
  @Override
  public void setFontIndex(int line, int fontIndex)
  {
    if (fontIndex != -1 && renderer != null)
      setRenderer(renderer.getStyle().getFontManager().copyRunWithStyle(renderer, fontIndex));
  }
  
  public void setText(String newText)
  {
    if (newText == null)
    {
      // Null empties the text. ensureCharCapacity(0) leaves the old array in place.
      textLength = 0;
      ensureCharCapacity(0);
    }
    else
    {
      // textLength is assigned and the buffer grown in one step. getChars runs only when there is
      // something to copy.
      ensureCharCapacity(textLength = newText.length());
      if (textLength > 0) {
        newText.getChars(0, textLength, textChars, 0);
      }
    }
    invalidateLayout();
  }
  
  public void setText(StringBuffer newText)
  {
    if (newText == null)
    {
      textLength = 0;
      ensureCharCapacity(0);
    }
    else
    {
      // Unlike the String overload, capacity is ensured only for non-empty text.
      textLength = newText.length();
      if (textLength > 0)
      {
        ensureCharCapacity(textLength);
        StringUtil.appendPadded(newText, 0, textLength, textChars, 0);
      }
    }
    invalidateLayout();
  }
  
  protected void allocateChars(int charCount)
  {
    // The new array starts empty. setText writes the text into it right after the call.
    textChars = new char[charCount];
  }
  
  public final void setNumber(int value)
  {
    // The shared buffer is cleared before appending, so -42 becomes the three chars '-', '4', '2'.
    numberBuffer.setLength(0);
    numberBuffer.append(value);
    setText(numberBuffer);
  }
  
  /** The text the block holds: its font's at its frame, or what was set last. */
  public final String getText()
  {
    // A new String is built on each call. It is empty when textLength is 0.
    return textLength == 0 ? "" : new String(textChars, 0, textLength);
  }
  
  @Override
  public final int getFrameIndex()
  {
    return frameIndex;
  }
  
  @Override
  public final TextLabel getFont()
  {
    return font;
  }
  
  @Override
  public Object copy()
  {
    return new TextBlock(this);
  }
  
  @Override
  public void draw(RenderContext renderContext, Transform transform, int blendMode)
  {
    if (glyphIndices != null)
    {
      Bounds bounds = getBounds();
      
      // The draw origin is the transform's values on axes 0 and 1, shifted by the minimum corner
      // of the layout bounds.
      float drawX = transform.readAxis(0) + bounds.minX;
      float drawY = transform.readAxis(1) + bounds.minY;
      
      renderContext.setColor(getColor(), blendMode);
      renderer.drawLines(renderContext, textChars, glyphIndices, glyphOffsets, bounds, blendMode, drawX, drawY, boxWidth, boxHeight);
    }
  }
  
  @Override
  public final void setFont(TextLabel newFont)
  {
    font = newFont;
    // Resetting to frame 0 reloads the text from the new font. A null font leaves the current text
    // as it was.
    setFrameIndex(0);
  }
  
  @Override
  public void setFrameIndex(int newFrameIndex)
  {
    frameIndex = newFrameIndex;
    if (font != null)
    {
      // The pooled buffer is released only after setText has finished reading from it.
      StringBuffer buffer = StringUtil.obtainBuffer();
      font.appendTo(buffer, newFrameIndex);
      setText(buffer);
      StringUtil.releaseBuffer();
    }
  }
  
  @Override
  public void setRenderer(TextRenderer newRenderer)
  {
    renderer = newRenderer;
    invalidateLayout();
  }
  
  @Override
  public void renderText()
  {
    // With a font, the style receives the label itself. Without one, it receives the raw live
    // chars. With no renderer, nothing happens.
    if (renderer != null)
    {
      if (getFont() != null) {
        renderer.getStyle().accept(getFont());
      } else if (textLength > 0) {
        renderer.getStyle().appendChars(textChars, 0, textLength);
      }
    }
  }
  
  protected Bounds layoutGlyphs(Bounds bounds, Bounds outputBounds)
  {
    // Both options are re-read on each layout, so flag changes take effect at the next
    // invalidation.
    boolean breakWords = hasFlag(3, 32);
    boolean wrapEnabled = hasFlag(3, 16);
    
    TextRenderer textRenderer = renderer;
    char[] text = textChars;
    int length = textLength;
    int[] previousIndices = glyphIndices;
    
    // Wrapping only limits lines to the given bounds when enabled
    if (wrapEnabled) {
      glyphIndices = textRenderer.splitLines(text, length, previousIndices, bounds, breakWords);
    } else {
      glyphIndices = textRenderer.splitLines(text, length, previousIndices, null, breakWords);
    }
    Vector3 transform = scratchTransform;
    // The box size reaches computePositions through the scratch vector's x and y.
    transform.x = boxWidth;
    transform.y = boxHeight;
    glyphOffsets = textRenderer.computePositions(textChars, glyphIndices, glyphOffsets, transform, layoutFlags, outputBounds);
    return outputBounds;
  }
}
