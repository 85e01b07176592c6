/*
 * Supplies a new, empty XmlDataDrawRegion each time the XML reader asks.
 */
package app.render.frame.xml;

import app.factory.ObjectFactory;

class XmlDataDrawRegionFactory implements ObjectFactory
{
  @Override
  public Object create() {
    return new XmlDataDrawRegion();
  }
}
