package app.xml;

public abstract class XmlData {
}
