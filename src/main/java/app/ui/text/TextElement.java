/*
 * Abstract ElementBase subclass implementing Element; it adds no members.
 */
package app.ui.text;

import app.element.Element;
import app.element.base.ElementBase;

public abstract class TextElement extends ElementBase implements Element {
    
}
