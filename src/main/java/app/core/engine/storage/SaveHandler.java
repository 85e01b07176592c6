package app.core.engine.storage;

public class SaveHandler {
}
