/*
 * Rotates a vector's x and z in place: (1, y, 2) becomes (-2, y, 1).
 */
package app.entity;

import game.level.LevelNames;
import app.render.math.Vector3;

public abstract class VectorUtil extends LevelNames
{
	public static void swapXZ(Vector3 pos)
	{
		float oldX = pos.x, oldZ = pos.z;
		pos.x = -oldZ;
		pos.z = oldX;
	}
}
