package app.effect;

public interface Syncable {
}
