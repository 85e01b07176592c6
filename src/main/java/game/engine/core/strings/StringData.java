package game.engine.core.strings;

public class StringData {
}
