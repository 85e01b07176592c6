package app.scene.sprite;

public class SlotSprite {
}
