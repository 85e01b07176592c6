package app.core.engine.audio;

public class AudioLoader {
}
