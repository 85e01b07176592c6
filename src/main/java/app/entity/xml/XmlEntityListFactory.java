/*
 * Creates a fresh XmlEntityList for each element the list parser meets.
 */
package app.entity.xml;

import app.factory.ObjectFactory;

class XmlEntityListFactory implements ObjectFactory {
	@Override
	public Object create() {
		return new XmlEntityList();
	}
}
