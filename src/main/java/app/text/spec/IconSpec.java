package app.text.spec;

public class IconSpec {
}
