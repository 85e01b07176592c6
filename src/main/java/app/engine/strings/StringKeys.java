package app.engine.strings;

public class StringKeys {
}
