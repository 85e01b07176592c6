package app.core.engine.xml;

public class XmlEntityRef {
}
