package game.io;

public class Serializer {
}
