package app.scene3;

public abstract class ProductBaseScene {
}
