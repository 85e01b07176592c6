package app.scroll;

public class ColorPacker {
}
