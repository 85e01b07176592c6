package app.sound;

public class SoundSource {
}
