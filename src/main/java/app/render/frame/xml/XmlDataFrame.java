package app.render.frame.xml;

public class XmlDataFrame {
}
