/*
 * Lets code read and replace the run that a holder wraps.
 */
package app.text.layout;

public interface ChildHolder {
	public TextRenderer getWrappedRun();
	public void setWrappedRun(TextRenderer run);
}
