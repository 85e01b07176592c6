package app.data;

public interface Releasable {
}
