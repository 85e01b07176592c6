/*
 * A hovering, turning unit advanced once per frame by updateAim. Each frame it advances the yaw
 * and steers the position field, which serves as a velocity, along the heading while pulling it
 * towards a height over the terrain. It then moves aimPos only inside terrain bounds, swings the
 * barrel angle and places body 0. Finally drawBarrel passes aimPos, the muzzle direction and pivot
 * to MissionBase.createRenderEntity. Separately, arm starts a countdown that calls onDefeatHook
 * when it expires, and applyForce drains counter, reporting each new value to onPlayerDefeated.
 */
package app.entity;

import app.morph.BaseRenderer;
import app.morph.MeshParams;
import app.morph.MorphNode;
import app.morph.PerspectiveCamera;
import app.node.BodyNode;
import app.render.ColorUtil;
import app.render.math.Vector3;
import app.render.transform.BaseMatrix;
import app.render.transform.Matrix4;
import app.render.transform.Transform;
import app.scene.node3d.state.BaseMesh3D;
import app.touch.gesture.InputManager;
import game.level.MissionBase;

public class Turret extends AbstractUnit {
	private boolean disabled;
	private float turnSpeed;
	private float spinRate;

	private float angle;
	/**
	 * Velocity length after the last in-bounds move; larger values lower liftSpeed in updateAim.
	 */
	private float recoil = 0;
	private int fireTimer = 0;

	/** Unit vector of the yaw: yaw 0 points along +x, positive yaws turn towards -z. */
	final Vector3 heading = new Vector3();
	private final Vector3 aimPos = new Vector3();
	private Vector3 muzzlePos = new Vector3();
	private final Vector3 pivot = new Vector3(Vector3.UP);
	private Vector3 targetPos;
	private Matrix4 targetRay;
	private Matrix4 targetTrace;
	
	/**
	 * Scratch vectors shared by every Turret instance; their contents hold only within one
	 * updateAim or drawBarrel call.
	 */
	private final static Vector3 tmpA = new Vector3();
	private final static Vector3 tmpB = new Vector3();
	private final static Vector3 tmpC = new Vector3();
	private final static Vector3 tmpD = new Vector3();
	private final static Vector3 tmpE = new Vector3();
	private final static Vector3 tmpF = new Vector3();
	

	/**
	 * The target vectors and matrices exist only when targeting is enabled (the input tracks
	 * controllers, whose pose aims the barrel); drawBarrel takes its plain branch when targetPos
	 * is null.
	 */
	public Turret(GroundLevel level) {
		super(level, 20002, 0);
		position = new Vector3();
		counter = 20;
		if (InputManager.getInstance().getConfig().getInt("NUM_TRACKED_CONTROLLERS") > 0) {
			targetPos = new Vector3();
			targetRay = new Matrix4();
			targetTrace = new Matrix4();
		}
		
		this.attachChild(buildModel(level.getStage()));
		setFlags(2, 128);
	}

	private static MorphNode buildModel(BaseRenderer model) {
		MeshParams params = MeshParams.create(model, 0.125f, 8, 0, false, false, 0);
		MorphNode morph = model.createMeshFromParams(params);
		BaseMesh3D mesh = (BaseMesh3D) morph.getChannelBase(0);
		
		
		morph.setColor(1, -256);

		mesh.getOrCreateMaterial().setLit(false);
		morph.prepareUpdate();

		return morph;
	}

	private void drawBarrel (final LevelScene levelScene) {
		final PerspectiveCamera camera = levelScene.getCamera();
		Vector3 muzzleOffset = tmpF;
		// A y of 2 × angle tilts the offset by up to 2 units once spin has clamped angle to [-1,
		// 1]. The offset is then rotated by the outer bounds' yaw.
		muzzleOffset.x = 10;
		muzzleOffset.y = angle * 2;
		muzzleOffset.z = 0;
		
		final float scale = getOuterBounds().getRotation(1);
		
		if (targetPos != null) {
			InputManager.getInstance().applyTransforms(muzzlePos, pivot, targetPos);
			
			Matrix4 r = targetTrace;
			final Vector3 origin = Vector3.ZERO;
			// At this point muzzlePos still holds the value set by applyTransforms. It is captured
			// into targetTrace before the muzzle offset overwrites it below, so these steps cannot
			// be reordered.
			r.setVecTriple(origin, muzzlePos, pivot);
			VectorUtil.swapXZ(targetPos);
			targetPos.rotateY(targetPos, scale);
			
			muzzlePos.set(muzzleOffset);
			muzzlePos.rotateY(muzzlePos, scale);
			
			targetRay.setIdentity();
			targetRay.lookAt(origin, muzzlePos, Vector3.UP);
			targetRay.combine(0, targetTrace);
			targetRay.transform(null, pivot, muzzlePos, 0, true);
			muzzlePos.normalize();

		} else {
			muzzlePos.set(muzzleOffset);
			muzzlePos.rotateY(muzzlePos, scale);
		}

		MissionBase.createRenderEntity(camera, getAimPos(), muzzlePos, pivot, targetPos,
				levelScene.getShakeFraction());
	}

	@Override
	public final boolean canFire(float targetDistance) {
		return !disabled && targetDistance < 6.25;
	}

	public final void arm() {
		// The countdown only starts from 0, so arming again while armed does not restart it. At a
		// delta of 16 per updateAim call, 10000 lasts 625 calls before onDefeatHook fires.
		if (fireTimer == 0) fireTimer = 10000;
	}

	public final boolean isArmed() {
		return fireTimer > 0;
	}

	public final void applyRecoil(int amount) {
		position.scale(MathUtil.scaleBy(0.9f, amount));
	}

	public final Vector3 getAimPos() {
		return aimPos;
	}

	public final float getAngle() {
		return angle;
	}
	
	public final float getAimAngle() {
		return getOuterBounds().getRotation(1);
	}

	/**
	 * Moves nothing: it stores turnSpeed through setX and the barrel angle through setAngle.
	 */
	public void setPosition(float targetTurnSpeed, float targetAngle) {
		setX(targetTurnSpeed);
		setAngle(targetAngle);
	}

	public void setX (float turnSpeed) {
		this.turnSpeed = turnSpeed;
	}

	public void setSpinRate(float spinSpeed) {
		this.spinRate = spinSpeed;
	}
	
	public void setAngle (float angle) {
		this.angle = angle;
	}

	final void updateAim(int delta) {
		final float fDelta = MathUtil.toFraction(delta);
		final LevelScene levelScene = getOwner3();
		if (!this.disabled) {
			final int fireTimer = this.fireTimer;
			if (fireTimer > 0 && (this.fireTimer = fireTimer - delta) <= 0) {
				this.fireTimer = 0;
				levelScene.onDefeatHook();
			}
			final Transform transform = getMarkedBounds();
			final float targetTurnSpeed = turnSpeed * 0.1f;
			// Java's % keeps the sign, so the yaw stays within (-2π, 2π). For example, yaw 0 with
			// turnSpeed 10 and fDelta 1 becomes 1 radian.
			final float sTurnX = (transform.getRotation(1) + targetTurnSpeed * fDelta) % (float) (Math.PI * 2);
			transform.setRotation(1, sTurnX);
			heading.set((float) Math.cos(sTurnX), 0, -(float) Math.sin(sTurnX));
			final Vector3 pos = aimPos;

			transform.readTranslation(pos);

			final Terrain terrain = levelScene.getPathMap();
			// accel balances at |slopeY| = 0.1/0.006 ≈ 16.7, which is about 14.7 above the terrain
			// height. At |slopeY| 10 accel is +0.004; at 20 it is -0.001.
			final float slopeY = pos.y - terrain.heightAtPoint(pos.x, pos.z) + 2;
			float accel = (slopeY < 0) ? -slopeY : slopeY;
			// pull back towards hovering height above the terrain
			accel = -0.006f + 0.1f / accel;

			tmpA.set(0, accel, 0);
			final float maxVelocity = this.fireTimer > 0 ? 0.16f : 0.045f;
			final float maxGradient = this.fireTimer > 0 ? 18f : 8;
			// Armed with recoil 9, liftSpeed is 0.16 × (18 − 9)/18 = 0.08. Unarmed with recoil 4,
			// it is 0.045 × 4/8 = 0.0225.
			final float liftSpeed = maxVelocity * ((maxGradient - recoil) / maxGradient);
			tmpB.set((float) Math.cos(sTurnX) * liftSpeed, 0, -(float) Math.sin(sTurnX) * liftSpeed);

			// tmpC is 0.06 of the gap between the desired velocity tmpB and the current position,
			// so position eases towards tmpB.
			tmpC.sub(tmpB, position);
			tmpC.scale(0.06f);

			position.addScaled(tmpB, fDelta);
			position.addScaled(tmpC, fDelta);
			position.addScaled(tmpA, fDelta);

			tmpD.set(position);
			// Probes the point 20 velocity-lengths ahead. If that point leaves the terrain or
			// sinks below it, only x and z are damped, so the vertical pull still applies.
			tmpD.scale(20);
			tmpD.add(pos);
			
			// slow down when heading off the terrain or into the ground
			if (!terrain.inBounds(tmpD.x, tmpD.z) || tmpD.y - terrain.heightAtPoint(tmpD.x, tmpD.z) < 0) {
				float GRIP_DIVISOR = 0.1f;
				GRIP_DIVISOR = MathUtil.scaleBy(GRIP_DIVISOR, delta);
				position.x *= GRIP_DIVISOR;
				position.z *= GRIP_DIVISOR;
			}
			tmpE.set(pos);
			tmpE.addScaled(position, fDelta);
			// Outside the terrain the move is skipped, so aimPos and recoil keep their previous
			// values while position keeps its new velocity.
			if (terrain.inBounds(tmpE.x, tmpE.z)) {
				pos.set(tmpE);
				recoil = position.length();
			}

			transform.setTranslationVec(pos);
			
			
			if (spinRate != 0) {
				float spinSpeed = 1000;
				// The angle grows by delta/1000 × spinRate and is clamped to [-1, 1]. For example,
				// a delta of 16 with spinRate 2 adds 0.032.
				final float speedMult = ColorUtil.clamp(angle + (delta/spinSpeed) * spinRate, -1, 1);
				angle = speedMult;
			}
			BodyNode b = getBody(0);
			Transform t = b.getTransform();
			
			Vector3 globalPos = Vector3.obtain();
			Vector3 localPos = Vector3.obtain();
			
			Strafer.computeOffset(globalPos, localPos, null, 0, angle, 3);
			globalPos.addScaled(localPos, 10);
			globalPos.y += -0.2f;
			t.setTranslationVec(globalPos);
			
			// Releases the two vectors obtained above; this count must match the number of obtain
			// calls.
			Vector3.release(2);
			

			updateBodies();

		}

		// Runs even when disabled, so the barrel is still drawn from the last angle and aimPos.
		drawBarrel(levelScene);
	}

	@Override
	public final void applyForce(int delta, Vector3 v) {
		// While counter is positive, each call subtracts delta, clamps the result at 0 and reports
		// it. Starting from 20, two deltas of 16 report 4 and then 0, after which calls do
		// nothing. v is not read.
		final int counter = this.counter;
		if (counter > 0) {
			if ((this.counter = counter - delta) < 0) {
				this.counter = 0;
			}
			getOwner3().onPlayerDefeated(this.counter);
		}
	}
}
