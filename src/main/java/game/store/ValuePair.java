package game.store;

public class ValuePair {
}
