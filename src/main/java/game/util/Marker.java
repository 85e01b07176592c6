package game.util;

/**
 * Marks a level set.
 */
public interface Marker
{
}
