package game.engine.core.layout.sprite;

import app.render.math.Vector3;
import app.scene.LayoutNode;

public class Sprites {

    /**
     * Asks for the node to be drawn again with its highlight; a stroke width of 0 or less asks
     * for nothing.
     */
    public static void draw(LayoutNode node, Vector3 offset, int layer, float depth, float width, Vector3 color, float alpha, int flags) {
        if (width > 0f)
            node.requestRedraw();
    }
}
