package app.sound;

public class SoundSystem {
}
