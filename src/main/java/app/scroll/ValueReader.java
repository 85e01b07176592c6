package app.scroll;

public class ValueReader {
}
