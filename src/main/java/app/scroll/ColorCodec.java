package app.scroll;

public class ColorCodec {
}
