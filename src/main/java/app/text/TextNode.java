package app.text;

public class TextNode {
}
