package app.lib.engine.chars;

public class CharRange {
}
