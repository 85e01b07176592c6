package game.render;

public class Layer {
}
