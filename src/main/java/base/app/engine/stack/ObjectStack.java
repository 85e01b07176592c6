package base.app.engine.stack;

public class ObjectStack {
}
