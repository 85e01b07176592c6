package game.render.shape;

public class Shape {
}
