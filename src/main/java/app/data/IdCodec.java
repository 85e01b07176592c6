package app.data;

public class IdCodec {
}
