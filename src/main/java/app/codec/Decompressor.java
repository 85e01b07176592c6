package app.codec;

public class Decompressor {
}
