package app.core.engine.chars;

public class CharSource {
}
