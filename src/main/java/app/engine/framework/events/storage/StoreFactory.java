package app.engine.framework.events.storage;

public class StoreFactory {
}
