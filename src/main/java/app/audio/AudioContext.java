package app.audio;

public class AudioContext {
}
