/*
 * Callback that receives text one line at a time through accept.
 */
package app.text;

public interface LineConsumer {
	public void accept(String line);
}
