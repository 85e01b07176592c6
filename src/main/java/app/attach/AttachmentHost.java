package app.attach;

public interface AttachmentHost {
}
