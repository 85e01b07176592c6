package game.store;

public abstract class DataStore {
}
