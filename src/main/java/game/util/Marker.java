package game.util;

public interface Marker {
}
