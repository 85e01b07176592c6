package app.engine.sound;

public class SoundPlayer {
}
