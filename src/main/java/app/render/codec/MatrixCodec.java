package app.render.codec;

public class MatrixCodec {
}
