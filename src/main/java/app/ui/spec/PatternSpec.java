package app.ui.spec;

public class PatternSpec {
}
