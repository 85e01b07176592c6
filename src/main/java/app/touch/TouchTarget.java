package app.touch;

public interface TouchTarget {
}
