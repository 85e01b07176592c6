package app.media;

public class MediaSlot {
}
