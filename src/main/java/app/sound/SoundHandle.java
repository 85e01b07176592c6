package app.sound;

public class SoundHandle {
}
