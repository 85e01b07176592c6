package app.lib.engine.node;

public abstract class FlaggedObject {
}
