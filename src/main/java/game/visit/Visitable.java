package game.visit;

public interface Visitable {
}
