package app.ui.spec;

public class ElementSpec {
}
