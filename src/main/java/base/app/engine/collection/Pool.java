package base.app.engine.collection;

public class Pool {
}
