package app.attach;

public class AttachmentList {
}
