/*
 * ElementParams carries node params for an element: a text source, a renderer style, a label and
 * an enabled flag. copy goes through the copy constructor.
 */
package app.scene2;

import com.game.engine.param.NodeParams;
import app.ui.text.TextLabel;
import app.text.layout.TextRenderer;

public class ElementParams extends NodeParams {
  /**
   * New params start enabled.
   */
  public boolean enabled = true;

  public String label;

  public TextLabel source;
  public TextRenderer style;

  public ElementParams() {
    super();
  }

  public ElementParams(final TextLabel source) {
    this(source, null);
  }

  public ElementParams(final TextLabel source, final TextRenderer style) {
    super();
    setSourceAndStyle(source, style);
  }

  /**
   * The fields are copied as references, so the copy shares its source and style with the
   * original.
   */
  public ElementParams(final ElementParams params) {
    super(params);
    this.source = params.source;
    this.style = params.style;
    this.label = params.label;
    this.enabled = params.enabled;
  }

  /**
   * Only data is set; the other fields keep their defaults.
   */
  public static ElementParams wrap(final Object data) {
    final ElementParams params = new ElementParams();
    params.data = data;
    return params;
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  public void setSourceAndStyle(final TextLabel source, final TextRenderer style) {
    this.source = source;
    this.style = style;
  }

  @Override
  public Object copy() {
    return new ElementParams(this);
  }
}
