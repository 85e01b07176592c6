package app.factory;

/**
 * Makes a new, empty element for the XML list readers (XmlData.readElements), one per call.
 */
public interface ObjectFactory {
    Object create();
}
