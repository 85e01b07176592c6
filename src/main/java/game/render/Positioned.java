/*
 * Exposes an integer x and y coordinate pair through two getters.
 */
package game.render;

public interface Positioned
{
	int getX();
	int getY();
}
