package game.engine.core.media;

public class MediaHandle {
}
