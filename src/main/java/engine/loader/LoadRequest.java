package engine.loader;

/**
 * One load of a resource by its URI. complete records the status (0 done, 1 pending in the
 * background, 2 cancelled) and the loaded object.
 */
public class LoadRequest {
	private final String uri;
	private int status = -1;
	private Object result;

	public LoadRequest(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	/** The loaded object, once complete gave one. */
	public Object getResult() {
		return result;
	}

	public void complete(int status, Object result) {
		this.status = status;
		this.result = result;
	}
}
