package base.app.engine.xml.factory.pull;

public class XmlFactory {
}
