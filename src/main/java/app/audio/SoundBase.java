package app.audio;

public abstract class SoundBase {
}
