package app.attach;

public class Attachment {
}
