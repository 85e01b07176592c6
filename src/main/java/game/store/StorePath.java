package game.store;

public class StorePath {
}
