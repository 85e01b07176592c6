package base.app.engine.xml;

public class XmlTags {
}
