package app.attribute;

public class AttributeBase {
}
