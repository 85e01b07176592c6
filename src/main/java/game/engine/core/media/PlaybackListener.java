package game.engine.core.media;

public interface PlaybackListener {
}
