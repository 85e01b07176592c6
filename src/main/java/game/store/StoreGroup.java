package game.store;

public class StoreGroup {
}
