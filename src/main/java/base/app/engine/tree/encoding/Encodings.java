package base.app.engine.tree.encoding;

public class Encodings {
}
