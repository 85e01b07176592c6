package game.store;

public class StoreHandle {
}
