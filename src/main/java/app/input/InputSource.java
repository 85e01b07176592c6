package app.input;

/**
 * A producer of input that the input manager updates once per frame.
 */
public interface InputSource {
	public void update(int frameMs);
	public void dispose();
}
