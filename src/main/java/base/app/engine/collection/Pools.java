package base.app.engine.collection;

public class Pools {
}
