/*
 * Lifecycle of a pooled shot: launch stores the heading and the target nodes and activates it.
 * While cooldown remains, each onEvent tick ends the shot below the terrain, inside a blocked
 * cell, or at the first target whose canFire accepts the distance. Every deactivation zeroes
 * cooldown, hands the shot back to its ShotPool and resets its tracker, so setOwner must be called
 * before that.
 */
package app.entity;

import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.state.DirtyFlag;

/** Base for launched shots that end on terrain, obstacles or units. */
public abstract class AbstractAttacker extends BaseAircraft {
	protected int strength, cooldown;
	private ShotPool owner;
	protected LayoutNode[] children2;
	protected float speed;
	protected Vector3 offset;
	protected boolean flag;
	/**
	 * Every instance shares these, so no vectors are allocated per tick, but one tick must finish
	 * before another tick uses them.
	 */
	protected static final Vector3 scratchA = new Vector3();
	protected static final Vector3 scratchB = new Vector3();
	protected static final Vector3 scratchC = new Vector3();
	protected static final Vector3 scratchD = new Vector3();
	public int weight;

	AbstractAttacker(GroundLevel gt, int visMode) {
		super(gt, visMode, 0);
		offset = new Vector3();
		strength = 1;
		flag = false;
		weight = 1;
		setFlags(2, 128);
	}

	@Override
	protected void onDispose() {
		super.onDispose();
	}

	@Override
	protected void onEvent(int dt) {
		super.onEvent(dt);
		if (cooldown != 0) {
			// Time runs out once dt reaches the remainder: cooldown 30 and dt 50 give -20, which
			// is clamped to 0 and deactivates the shot.
			if ((cooldown -= dt) <= 0) {
				cooldown = 0;
				setActive(false);
			} else {
				Transform tb = getBoundsBox();
				Vector3 pos = scratchA;
				tb.readTranslation(pos);
				LevelScene pr = owner.level;
				Terrain gg = pr.getPathMap();
				/* Below the terrain height or inside a blocked cell: end the shot here */
				if (pos.y < gg.heightAtPoint(pos.x, pos.z) || gg.isBlocked(pos.x, pos.y, pos.z)) {
					pr.launchFromReserve(pos, 1, 1.0f, false);
					setActive(false);
					return;
				}
				AbstractUnit pl;
				// Null slots are skipped, and only the first unit in array order that accepts the
				// distance receives strength as force.
				for (int i = 0; i < children2.length; i++) {
					if (children2[i] != null) {
						pl = ((AbstractUnit) children2[i]);
						pl.getBoundsBox().readTranslation(scratchB);
						scratchD.sub(pos, scratchB);
						if (pl.canFire(scratchD.length())) {
							pl.applyForce(strength, pos);
							setActive(false);
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void setActive(boolean b) {
		super.setActive(b);
		if (!b) {
			cooldown = 0;
			owner.release(this);
			DirtyFlag.reset(getTracker());
		}
	}

	public void launch(Vector3 pos, Vector3 vel, float ang, float scale, LayoutNode[] other) {
		// Component 1 holds the heading, which subclasses read back with getValue(1) after this
		// call.
		getMarkedBounds().setComponent(1, ang);
		children2 = other;
		setActive(true);
	}

	public boolean isCooldownOver() {
		return cooldown == 0;
	}

	public final ShotPool getOwner2() {
		return owner;
	}

	public void setOwner(ShotPool pp) {
		owner = pp;
	}
}
