package app.engine.sound;

public class SoundHandles {
}
