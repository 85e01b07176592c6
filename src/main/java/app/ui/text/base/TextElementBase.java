/*
 * Abstract TextElement subclass adding no members of its own.
 */
package app.ui.text.base;

import app.ui.text.TextElement;

public abstract class TextElementBase extends TextElement{
	
}
