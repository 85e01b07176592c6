package app.data;

public class TypeCodec {
}
