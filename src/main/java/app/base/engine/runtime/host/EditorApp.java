package app.base.engine.runtime.host;

import app.scene.Board;

/**
 * The host application of the level editor: its world holds the board being edited.
 */
public class EditorApp {
    private final World world;

    public EditorApp(Board board) {
        this.world = new World(board);
    }

    public World getWorld() {
        return world;
    }

    public static final class World {
        private final Board board;

        World(Board board) {
            this.board = board;
        }

        public Board getBoard() {
            return board;
        }
    }
}
