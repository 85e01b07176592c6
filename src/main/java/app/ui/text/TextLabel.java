/*
 * LabelBase subclass adding no members of its own.
 */
package app.ui.text;

import app.element.base.LabelBase;

public class TextLabel extends LabelBase {

}
