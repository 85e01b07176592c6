/*
 * Supplies a new, empty XmlDataAnimation each time the XML reader asks.
 */
package app.render.frame.xml;

import app.factory.ObjectFactory;

class XmlDataAnimationFactory implements ObjectFactory
{
  @Override
  public Object create() {
    return new XmlDataAnimation();
  }
}
