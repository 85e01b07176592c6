package game.render.shape;

public class BoxShape {
}
