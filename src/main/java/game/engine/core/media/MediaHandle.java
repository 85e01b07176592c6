package game.engine.core.media;

/**
 * A playing media session, as reported to a PlaybackListener.
 */
public interface MediaHandle {
}
