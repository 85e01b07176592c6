package app.lib.engine.chars;

public class CharFilter {
}
