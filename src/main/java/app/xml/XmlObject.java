package app.xml;

public abstract class XmlObject {
}
