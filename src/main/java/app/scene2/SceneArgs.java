package app.scene2;

import app.engine.core.Command;
import app.engine.core.Intent;
import app.engine.core.SceneGroup;

/**
 * Arguments handed to a new scene. of() stores one object under all three fields; each scene
 * reads the field that names its meaning (value for ids and texts, data for a model object,
 * payload for a service).
 */
public class SceneArgs {
	public Object value;
	public Object data;
	public Object payload;
	private Command command;
	private SceneGroup group;

	public SceneArgs() {
	}

	public SceneArgs(SceneArgs other) {
		this.value = other.value;
		this.data = other.data;
		this.payload = other.payload;
		this.command = other.command;
		this.group = other.group;
	}

	public static SceneArgs of(Object value) {
		SceneArgs args = new SceneArgs();
		args.value = value;
		args.data = value;
		args.payload = value;
		return args;
	}

	public Object copy() {
		return new SceneArgs(this);
	}

	public SceneArgs withCommand(Command command) {
		this.command = command;
		return this;
	}

	public Command getCommand() {
		return command;
	}

	public SceneArgs withGroup(SceneGroup group) {
		this.group = group;
		return this;
	}

	public SceneGroup getGroup() {
		return group;
	}

	/** An intent is the command the scene runs next. */
	public SceneArgs put(Intent intent) {
		return withCommand(intent);
	}

	public Intent getIntent() {
		return command instanceof Intent ? (Intent) command : null;
	}
}
