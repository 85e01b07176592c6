package app.lib.engine.data;

public class EntityFile {
}
