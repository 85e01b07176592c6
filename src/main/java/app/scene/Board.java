package app.scene;

public class Board {
}
