package app.core.engine.chars;

public class CharArraySource {
}
