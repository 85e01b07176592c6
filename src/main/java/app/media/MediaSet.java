package app.media;

public class MediaSet {
}
