package app.sort;

public interface Swapper {
}
