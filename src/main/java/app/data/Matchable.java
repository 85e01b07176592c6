package app.data;

/**
 * An entity that compares itself with another object: 0 for a match, -1 otherwise.
 */
public interface Matchable {
    int matchAgainst(Object obj);
}
