package app.render.frame;

import app.scene.SceneBase;

/**
 * A frame sprite placed from a HUD attribute's image, at the image's size or in a box of its own.
 */
public class SpriteFrame extends FrameSprite {

    public SpriteFrame(SceneBase host, int kind) {
        super(host, kind);
    }

    public void placeAt(Object image, int index, float scale, float anchorX, float anchorY) {
        setFrame((Frame) image, index, scale, anchorX, anchorY);
    }

    public void placeSized(Object image, int width, int height, int index, float scale, float anchorX, float anchorY) {
        place((Frame) image, width, height, index, scale, anchorX, anchorY);
    }
}
