/*
 * Loads the level's sound ids from the /Audio/ folder each time a section is applied, and uses -1
 * for sounds that are not loaded. Weapon and enemy sounds load only when the section's content
 * list has the matching entity type, or type and state pair. Each such field is reset to -1
 * otherwise, so an id from an earlier section is not kept.
 */
package app.entity;

import app.core.engine.audio.AudioLoader;
import game.level.Stage;
import game.level.StageEntity;
import app.util.IntList;

public class SoundEffects extends StageEntity
{
	public int winSound = -1;
	public int loseSound = -1;
	public int planeIdleSound = -1;
	public int muzzleSound = -1;
	public int bombSound = -1;
	public int missileSound = -1;
	public int hitSound = -1;
	public int explosionSound = -1;
	public int cannonSound = -1;
	
	public int enemyMissileSound = -1;
	public int enemyFallbackSound = -1;
	public int enemyBlimpSound = -1;
	public int enemyAircraftSound = -1;
	
	public int ufoSound = -1;
	public int laserSound = -1;
	
	public SoundEffects(AudioLoader loader, LevelScene scene)
	{
		super(loader, "/Audio/", scene);
	}
	
	@Override
	public void applyTo(IntList paks, Stage section)
	{
		super.applyTo(paks, section);
		planeIdleSound = loadSound(2, "planeidle");
		muzzleSound = loadSound(2, "muzzleloadshot");
		hitSound = loadSound(2, "seHit");
		explosionSound = loadSound(2, "explosion");
		cannonSound = loadSound(2, "Enemy Cannon");
		enemyMissileSound = loadSound(2, "seEnemyMissile");
		enemyBlimpSound = loadSound(2, "EnemyBlimp");
		if(paks.contains(20024))
		{
			bombSound = loadSound(2, "seBomb");
		}
		else
		{
			bombSound = -1;
		}
		if(paks.contains(20021))
		{
			missileSound = loadSound(2, "seMissile");
		}
		else
		{
			missileSound = -1;
		}
		if(paks.containsPair(20006, 5) ||
			paks.containsPair(20006, 7) ||
				paks.containsPair(20006, 18))
		{
			enemyAircraftSound = loadSound(2, "EnemyAircraft");
		}
		else
		{
			enemyAircraftSound = -1;
		}
		if(paks.containsPair(20006, 14))
		{
			ufoSound = loadSound(2, "seUfo");
			laserSound = loadSound(2, "seLaser");
		}
		else
		{
			ufoSound = -1;
			laserSound = -1;
		}
		
		// The win and lose tracks pass 3 as the first argument, where the effects pass 2.
		winSound = loadSound(3, "win.mp3");
		loseSound = loadSound(3, "lose.mp3");
		
		// The fallback enemy sound shares the blimp sound's id.
		enemyFallbackSound = enemyBlimpSound;
	}
}
