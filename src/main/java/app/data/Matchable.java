package app.data;

public interface Matchable {
}
