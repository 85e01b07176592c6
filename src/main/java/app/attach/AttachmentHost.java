package app.attach;

/**
 * A node that attachments can be added to and removed from.
 */
public interface AttachmentHost {
	void addAttachment(Attachment attachment);

	void removeAttachment(Attachment attachment);
}
