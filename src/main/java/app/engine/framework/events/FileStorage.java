package app.engine.framework.events;

public class FileStorage {
}
