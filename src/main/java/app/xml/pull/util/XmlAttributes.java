package app.xml.pull.util;

public class XmlAttributes {
}
