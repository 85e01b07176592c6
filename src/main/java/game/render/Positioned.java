package game.render;

public interface Positioned {
}
