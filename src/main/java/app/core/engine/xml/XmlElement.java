package app.core.engine.xml;

public abstract class XmlElement {
}
