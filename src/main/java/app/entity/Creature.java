/*
 * Drives one creature unit. spawnAt places it and picks its movement kind from its variant.
 * onEvent runs a timed state machine (0 waits, 1 only levels a swimmer, 2 and 3 steer toward the
 * hero and may fire), then terrain following, firing and the write-back of the new location. draw
 * renders the model parts with a sway. applyForce counts hits down on counter and calls
 * removeFromWorld once it runs out. Scratch vectors, the model set and the sway phases are static
 * and shared by every instance, so setSharedModels must run before any creature updates or draws.
 */
package app.entity;

import app.morph.EffectNode;
import app.morph.MorphNode;
import app.morph.Renderer3D;
import app.morph.StripDraw;
import app.morph.VtxBuffer;
import app.render.transform.Matrix4;
import app.render.transform.Transform;
import app.scroll.RenderContext;
import app.scroll.Renderable;
import app.render.ColorUtil;
import app.render.util.BoxUtil;
import app.render.math.Vector3;
import app.state.DirtyFlag;

public class Creature extends AbstractUnit implements Renderable {
    /**
     * Scratch vectors are shared by every instance and reused within single calls, so a value left
     * in one is only valid until the next method writes it; onEvent, positionLineNode and
     * applyForce all use scratchL.
     */
    private static final Vector3 scratchA = new Vector3();
    private static final Vector3 scratchB = new Vector3();
    private static final Vector3 scratchC = new Vector3();
    private static final Vector3 scratchD = new Vector3();
    private static final Vector3 scratchE = new Vector3();
    private static final Vector3 scratchF = new Vector3();
    private static final Vector3 scratchG = new Vector3();
    private static final Vector3 scratchH = new Vector3();
    private static final Vector3 scratchI = new Vector3();
    private static final Vector3 scratchJ = new Vector3();
    /**
     * Threshold on the hero distance for setting flag 1024 in onEvent; flapSpeed, a sixth of it,
     * is the distance below which the creature draws at all.
     */
    private static final float waterLevel = Terrain.getViewDistance();
    private static final float flapSpeed = waterLevel / 6.0F;
    private static final Vector3 scratchK = new Vector3();
    private static final Vector3 scratchL = new Vector3();
    private static MorphNode modelSet;
    private static float[] frameScales;
    private static float[][] frameOffsets;
    private static float swayPhaseA;
    private static float swayPhaseB;
    /**
     * Holds computeSteering's turn and pitch steps between the call and their use in onEvent.
     */
    private static float[] tmpAngles = new float[2];
    private static final float[] tmpEuler = new float[3];
    private final ShipType def;
    private final boolean heavy;
    private final boolean slender;
    /**
     * Set by spawnAt for flying variants; these skip terrain following and the fireAtTarget call,
     * spawn shots 2 higher and give their line node a tall box.
     */
    public boolean flying;
    /**
     * 0 waits for the hero, 1 only levels a swimmer's pitch, 2 and 3 steer toward the hero and may
     * fire; 3 stops at 20 instead of 10.
     */
    private int stateId = 0;
    /**
     * Counts down by dt; at zero chooseNextState picks a new state and duration.
     */
    private int animTimer = 0;
    /**
     * Largest hero distance at which a shot can be tried; spawnAt lowers it to 190 for variant 0.
     */
    private float catchDistance = 400.0F;
    private float heading;
    /**
     * When false the heading is still tracked but never written to the transform's rotation.
     */
    private boolean ropeAttached;
    private boolean swimming;
    private int biteTimer = 0;
    /**
     * Accumulated dt and the jittered period after which positionLineNode re-aims the line node.
     */
    private short tickCounter;
    private short tickInterval;
    /**
     * Created in spawnAt; setActive(false), onDispose and the firing code use it without a null
     * check, so spawnAt must come first.
     */
    private ShotPool lure = null;
    private ControlledUnit lineNode;
    /**
     * Recomputed on each onEvent; draw renders nothing while it is false.
     */
    private boolean canAttack;

    /**
     * Heavy seeds never touch flag 1024 in onEvent; slender seeds sway with swayPhaseB in draw.
     */
    Creature(GroundLevel tracker, int typeId, int seed) {
        super(tracker, typeId, seed);
        def = (ShipType) tracker.getEntityRegistry().get(typeId, seed);
        setFlags(2, 128);
        heavy = (seed == 8) || (seed == 11) || (seed == 12) || (seed == 16);
        slender = (seed == 5) || (seed == 7) || (seed == 18);
        // A random value from 0 to 9; onEvent calls fireAtTarget only on frames whose frameCounter
        // equals it, which spreads that call over frames.
        flags = (byte) sharedRandom.nextInt(10);
    }

    /**
     * From state 0 a draw of 66..99 (34 in 100) moves to state 2; otherwise the state and a zero
     * animTimer stay, so the roll repeats next event. From any other state, 1, 2 or 3 is picked
     * with equal chance, each with its own duration range from def.
     */
    private void chooseNextState() {
        int range;
        if (stateId == 0) {
            if (sharedRandom.nextInt(100) <= 65) {
                return;
            }
            stateId = 2;
            range = def.getRepairCost();
            // nextInt throws on a zero bound, so a zero range gives a zero duration; otherwise the
            // draw is multiplied by 33, e.g. range 5 gives one of 0, 33, 66, 99 or 132.
            animTimer = range == 0 ? 0 : sharedRandom.nextInt(range) * 33;
            return;
        }
        switch (sharedRandom.nextInt(3)) {
            case 1:
                stateId = 2;
                range = def.getRepairCost();
                break;
            case 2:
                stateId = 3;
                range = def.getSellPrice();
                break;
            default:
                stateId = 1;
                range = def.getWorth();
                break;
        }
        animTimer = range == 0 ? 0 : sharedRandom.nextInt(range) * 33;
    }

    // Writes the turn step to result[0] and, when swimming, the pitch step to result[1].
    private void computeSteering(float dirX, float dirZ, float speedScale, float[] result) {
        float drift = 0.0F;
        float turn = 0.0F;
        // dirX and dirZ are the hero direction in the creature's frame; with the hero ahead and
        // |dirZ| <= 1 both steps stay 0, otherwise the turn has the sign opposite to dirZ, e.g.
        // dirX 5, dirZ 3, speedScale 0.02 gives turn -0.02 and, when swimming, pitch 0.02 /
        // shield.
        if (dirX > 0.0F) {
            if (dirZ > 1.0F) {
                turn = -speedScale;
                if (swimming) {
                    drift = speedScale / def.getShield();
                }
            } else if (dirZ < -1.0F) {
                turn = 0.0F + speedScale;
                if (swimming) {
                    drift = 0.0F - speedScale / def.getShield();
                }
            }
        } else if (dirZ > 0.0F) {
            turn = 0.0F - speedScale;
            if (swimming) {
                drift = speedScale / def.getShield();
            }
        } else {
            turn = 0.0F + speedScale;
            if (swimming) {
                drift = 0.0F - speedScale / def.getShield();
            }
        }
        result[0] = turn;
        result[1] = drift;
    }

    /**
     * Subtracting the interval keeps any overshoot in tickCounter, then a new jittered interval is
     * drawn from getCounter(). applyForce passes scratchL itself right after placing the node
     * there, so that first vector is zero apart from the flying raise.
     */
    private void positionLineNode(Vector3 targetPos) {
        tickCounter -= tickInterval;
        tickInterval = ((short) ((int) MathUtil.jitter((getCounter() * 1000) / 7, 0.5F)));
        Transform transform = lineNode.getTransform();
        Vector3 nodePos = scratchL;
        transform.readTranslation(nodePos);
        float dx = targetPos.x - nodePos.x;
        float dy = targetPos.y - nodePos.y;
        float dz = targetPos.z - nodePos.z;
        if (flying) {
            dy += 4.0F;
        }
        lineNode.pickAttack(dx, dy, dz);
    }

    /**
     * Matches the same values as slender (5, 7, 18). onEvent passes getVariant() here.
     */
    private int selectSprite(int seed) {
        int result;
        switch (seed) {
            case 6:
                result = getWorld().enemyBlimpSound;
                break;
            case 7:
            case 5:
            case 18:
                result = getWorld().enemyAircraftSound;
                break;
            case 14:
                result = getWorld().ufoSound;
                break;
            // Sound ids come from the world; variants not listed get the fallback sound.
            default:
                result = getWorld().enemyFallbackSound;
        }
        return result;
    }

    /**
     * Static, so one call moves the sway of every creature; swayPhaseB grows twice as fast as
     * swayPhaseA, both by MathUtil.toFraction of the elapsed ticks.
     */
    protected static void advanceSway(int elapsedTicks) {
        float delta = MathUtil.toFraction(elapsedTicks);
        swayPhaseA += 0.5F * delta;
        swayPhaseB += (1.0F * delta);
    }

    /**
     * frameScales and frameOffsets are indexed by getVariant(). They must be set before any creature
     * handles events or renders.
     */
    public static final void setSharedModels(MorphNode node, float[] scales, float[][] offsets) {
        modelSet = node;
        frameScales = scales;
        frameOffsets = offsets;
    }

    private void setHeading(float angle) {
        heading = angle;
        // The heading field is always updated, but the transform is only written while
        // ropeAttached holds and the angle differs.
        if (!ropeAttached) {
            return;
        }
        Transform transform = getMarkedBounds();
        if (angle == transform.getRotation(1)) {
            return;
        }
        transform.setRotation(1, angle);
    }

    @Override
    public final boolean canFire(float distance) {
        // Compared against the squared size, so distance is taken as a squared distance: size 10
        // allows firing below 100.
        float range = def.getSize();
        return distance < (range * range);
    }

    public void spawnAt(LevelScene ref, Vector3 pos) {
        int type = getVariant();
        lure = new ShotPool(ref, this, def.getIconId(), def.getCrew());
        // counter takes def's tier as the hit budget that applyForce counts down.
        counter = def.getTier();
        bindOwner(ref);
        Transform transform = getMarkedBounds();
        transform.setTranslation(pos.x, pos.y, pos.z);
        // This runs before ropeAttached is forced true, so the rotation is only written if
        // ropeAttached was left set by an earlier spawn; the pitch is reset directly.
        setHeading(0.0F);
        transform.setRotation(0, 0.0F);
        ropeAttached = true;
        swimming = false;
        // Flying variants leave the motion vector as it is; among them only 0 and 13 keep the
        // rotation link, and 0 also gets a shorter firing reach.
        if ((type == 0) || (type == 8) || (type == 10) || (type == 11) || (type == 12) || (type == 13) || (type == 15) || (type == 16) || (type == 17)) {
            flying = true;
            if (!(type == 0) && !(type == 13)) {
                ropeAttached = false;
            }
            if (type == 0) {
                catchDistance = 190.0F;
            }
        } else {
            if ((type == 3) || (type == 5) || (type == 7) || (type == 18)) {
                swimming = true;
            }
            (position = new Vector3()).set(def.getSpeedFactor(), 0.0F, 0.0F);
        }
        setActive(true);
        // The first chooseNextState waits (10..109) * 33 units of dt.
        animTimer = (sharedRandom.nextInt(100) + 10) * 33;
    }

    public final ShipType getDef() {
        return def;
    }

    public final ShotPool getLure() {
        return lure;
    }

    /**
     * Overwrites the passed vector with the outer bounds' translation and launches a size-scaled
     * kind 0 effect there, except for variant 15; onUnitFinished is called in every case.
     */
    public void removeFromWorld(Vector3 position) {
        setActive(false);
        LevelScene ref = getOwner3();
        int type = getVariant();
        if ((type != 15)) {
            getOuterBounds().readTranslation(position);
            ref.launchFromReserve(position, 0, def.getSize(), false);
        }
        ref.onUnitFinished(this);
    }

    @Override
    public void draw(RenderContext ctx, Transform matrix, int alpha) {
        if (!canAttack) {
            return;
        }
        Renderer3D renderer = ((Renderer3D) ctx);
        MorphNode node = modelSet;
        VtxBuffer state = node.getState();
        StripDraw strips = node.getChannelNode(0);
        EffectNode effects = node.getChannelBase(0);

        int type = getVariant();
        // frameScales and frameOffsets need an entry for every variant.
        float scale = frameScales[type];
        float[] offsets = frameOffsets[type];
        Matrix4 buffer = SHARED_BUFFER;

        renderer.setColor(-1, alpha);
        effects.applyTo(renderer, alpha);
        renderer.applyState(state);
        scratchK.setAll(scale);

        float[] euler = tmpEuler;
        euler[0] = 0.0F;
        // The second angle is fixed at a quarter turn and the third carries the sway phase, the
        // faster swayPhaseB for slender seeds.
        euler[1] = 1.5707964F;
        euler[2] = slender ? swayPhaseB : swayPhaseA;

        // offsets holds x, y, z triples; each part sways opposite to the previous one
        int idx = 0;
        // The offsets length must be a multiple of three, or the last read runs past the end; six
        // values draw two parts, the second with the negated phase.
        while (idx < offsets.length) {
            euler = tmpEuler;
            int k = idx + 1;
            float tx = offsets[idx];
            int k2 = k + 1;
            float ty = offsets[k];
            idx = k2 + 1;
            float tz = offsets[k2];
            // Each part's matrix is built from the uniform scale, the angles and its offset, then
            // combined with the incoming matrix before it becomes the material.
            buffer.applyState(scale, scale, scale, euler, 1, tx, ty, tz, 7);
            buffer.multiply(1, matrix);
            renderer.setMaterial(buffer);
            strips.draw(renderer);
            euler[2] = -euler[2];
        }
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        // The shot pool is destroyed with the creature.
        lure.destroyAll();
    }

    @Override
    protected void onEvent(int dt) {
        // Measures the hero distance, updates the flags, advances the state timer, steers by
        // state, follows the terrain, tries to fire and writes the location back, in that order.
        super.onEvent(dt);
        LevelScene ref = getOwner3();
        int type = getVariant();
        Transform transform = getMarkedBounds();
        Vector3 heroPos = ref.getHero().getAimPos();

        // myPos lives in scratchB and is changed in place; the transform only receives it at the
        // end of the method.
        Vector3 myPos = scratchB;
        transform.readTranslation(myPos);
        scratchA.x = myPos.x;
        scratchA.z = myPos.z;

        Vector3 diff = scratchF;
        diff.sub(heroPos, myPos);
        scratchE.x = diff.x;
        scratchE.z = diff.z;
        // dist is the length of scratchE after its x and z are copied from diff, and every
        // distance test below uses it.
        float dist = scratchE.length();

        if (!heavy) {
            if (dist < waterLevel) {
                setFlag(1024);
            } else {
                clearFlag(1024);
            }
        }
        // draw only renders when closer than flapSpeed and the variant's frame scale is not 0.
        canAttack = (dist < flapSpeed) && (frameScales[type] != 0.0F);

        // Variant 15 never moves or fires: within 20 of the hero, by full 3D distance, it removes
        // itself and resets the scene cooldown, and nothing else below runs for it.
        if (type == 15) {
            if (diff.length() < 20.0F) {
                removeFromWorld(myPos);
                ref.resetCooldown();
            }
            return;
        }
        animTimer -= dt;
        // Clamping to 0 lets a kept state 0 roll again on the next event.
        if (animTimer <= 0) {
            animTimer = 0;
            chooseNextState();
        }
        float delta = MathUtil.toFraction(dt);
        switch (stateId) {
            case 0:
                // idle until the hero comes near
                if (dist < 1200.0F) {
                    // Setting 2 first sends chooseNextState down its three-way branch instead of
                    // the state-0 roll, e.g. a draw of 2 moves straight on to state 3.
                    stateId = 2;
                    chooseNextState();
                }
                break;
            case 1:
                if (!swimming) {
                    break;
                }
                float pitch = transform.getRotation(0);
                if (pitch != 0) {
                    // The pitch decays by a fixed 6% per event, whatever dt is, e.g. 0.5 becomes
                    // 0.47.
                    transform.setRotation(0, 0.94F * pitch);
                }
                break;
            case 2:
            case 3:
                // Inside 10 (state 2) or 20 (state 3) of the hero steering stops, but terrain
                // following and firing below still run.
                float limit = stateId == 3 ? 20 : 10;
                if (dist <= limit) {
                    break;
                }
                float yaw = heading;
                switch (type) {
                    case 1:
                    case 4:
                    case 14:
                        // accelerate towards the hero and face the direction of travel
                        scratchE.normalize();
                        Vector3 delta2 = scratchG;
                        delta2.setFrom(scratchE);
                        // The motion vector gains 0.004 toward the hero on each event and is then
                        // clamped to the speed factor's length.
                        delta2.scale(0.004F);
                        position.add(delta2);
                        if (position.length() > def.getSpeedFactor()) {
                            position.normalize();
                            position.scale(def.getSpeedFactor());
                        }
                        Vector3 flat = scratchJ;
                        flat.setFrom(position);
                        flat.y = 0.0F;
                        flat.normalize();
                        // yaw comes from ColorUtil.toAngle of the cosine between the flat travel
                        // direction and +x.
                        yaw = (float) ColorUtil.toAngle(flat.dot(Vector3.UNIT_X));
                        break;
                    case 0:
                    case 8:
                    case 10:
                    case 11:
                        // only turn towards the hero
                        float turnRate = stateId == 2 ? def.getDragFactor() / 5.0F : def.getDragFactor();
                        scratchE.y = 0.0F;
                        scratchE.rotateY(scratchE, -yaw);
                        computeSteering(scratchE.x, scratchE.z, delta * turnRate, tmpAngles);
                        // Java's % keeps the sign, so yaw stays within (-2π, 2π), not [0, 2π).
                        yaw = (yaw + tmpAngles[0]) % 6.2831855F;
                        break;
                    default:
                        // State 2 turns at a quarter of the drag factor here.
                        float fov = stateId == 2 ? def.getDragFactor() / 4.0F : def.getDragFactor();
                        scratchE.y = 0.0F;
                        scratchE.rotateY(scratchE, -yaw);
                        computeSteering(scratchE.x, scratchE.z, delta * fov, tmpAngles);
                        float candidate = yaw + tmpAngles[0];
                        // The pitch step is only applied while the turn does not carry the
                        // candidate past a quarter turn in its own direction.
                        if (((tmpAngles[0] > 0.0F) && (candidate < 1.5707963267948966))
                                || ((tmpAngles[0] < 0.0F) && (candidate > -1.5707963267948966))) {
                            transform.setRotation(0, transform.getRotation(0) + tmpAngles[1]);
                        }
                        candidate %= 6.2831855F;
                        float speed = def.getSpeedFactor();
                        if (speed > 0.0F) {
                            // The horizontal motion is rebuilt from the new yaw at full speed: yaw
                            // 0 gives x = speed, z = 0, and a quarter turn gives x = 0, z =
                            // -speed.
                            position.x = ((float) Math.cos(candidate)) * speed;
                            position.z = -(speed * ((float) Math.sin(candidate)));
                        }
                        yaw = candidate % 6.2831855F;
                        break;
                }

                if (yaw != heading) {
                    setHeading(yaw % 6.2831855F);
                }
                break;
        }
        // Ground and swimming creatures outside state 0 get vertical motion toward a height above
        // the terrain and look 10 motion steps ahead.
        if (!flying && (stateId != 0)) {
            Terrain terrain = ref.getPathMap();
            float terrainH = terrain.heightAtPoint(myPos.x, myPos.z);
            // The push 0.1 / clearance - 0.006 is positive below a clearance of about 16.7 and
            // negative above, e.g. 10 gives +0.004 and 20 gives -0.001.
            float clearance = (myPos.y - terrainH) + 2.0F;
            if (clearance < 0.0F) {
                clearance *= -1.0f;
            }
            Vector3 falling = scratchD;
            falling.set(0.0F, (0.1F / clearance) + -0.006F, 0.0F);
            position.y += (falling.y * delta);
            // Vertical speed is damped by the dt-scaled 0.95 factor.
            float draft = MathUtil.scaleBy(0.95F, dt);
            position.y *= draft;
            scratchC.setFrom(myPos);
            scratchC.addScaled(position, 10.0F);
            // A look-ahead point off the map brakes horizontal motion and forces state 3.
            if (!terrain.inBounds(scratchC.x, scratchC.z)) {
                draft = MathUtil.scaleBy(0.4F, dt);
                stateId = 3;
                position.x *= draft;
                position.z *= draft;
            }
            float floor = terrain.heightAtPoint(scratchC.x, scratchC.z);
            // A look-ahead point below the terrain brakes horizontal motion and pushes upward.
            if ((scratchC.y - floor) < 0.0F) {
                draft = MathUtil.scaleBy(0.4F, dt);
                position.x *= draft;
                position.z *= draft;
                position.y += 0.03F * delta;
            }
            scratchH.setFrom(myPos);
            scratchH.addScaled(position, delta);
            // The step is dropped when the new point would leave the map, so the creature holds
            // its place.
            if (terrain.inBounds(scratchH.x, scratchH.z)) {
                myPos.setFrom(scratchH);
            }
            // Height is capped at 250 and given a small downward motion.
            if (myPos.y > 250.0F) {
                myPos.y = 250.0F;
                position.y = (-0.05F * delta);
            }
        }
        if (ref.aiming) {
            if ((stateId == 2) || (stateId == 3)) {
                if ((biteTimer == 0) && (dist < catchDistance) && (dt > 0)) {
                    // The roll passes when nextInt(300) / delta is at or below def's armor, so
                    // longer ticks make firing likelier; with delta 1 and armor 30, 31 of the 300
                    // draws pass.
                    float fraction = ((sharedRandom.nextInt(300) / delta));
                    if (fraction <= def.getArmor()) {
                        float heading = this.heading;
                        scratchE.x = diff.x;
                        scratchE.z = diff.z;
                        scratchE.rotateY(scratchE, -heading);
                        ShotPool masterShot = lure;
                        // The break makes this run at most once; lure types 20022 and 20026 fire
                        // in any direction, other types only at a hero in front (local x > 0), and
                        // only while the pool is ready.
                        while (((masterShot.typeId == 20022) || (masterShot.typeId == 20026) ||
                                (scratchE.x > 0.0F)) &&
                                (masterShot.isReady())) {
                            float depth = heroPos.y - myPos.y;
                            Vector3 spawnPos = scratchI;
                            spawnPos.setFrom(myPos);
                            // Shots start 2.4 ahead along the heading, with the same cos and -sin
                            // convention as the motion vector.
                            spawnPos.x += (((float) Math.cos(heading)) * 2.4F);
                            spawnPos.z += (-((float) Math.sin(heading)) * 2.4F);
                            if (flying) {
                                spawnPos.y += 2.0F;
                            }
                            // depth / dist gives the fire call the vertical slope toward the hero.
                            if (masterShot.fire(spawnPos, position, heading, depth / dist,
                                    ref.getTowerSlots())) {
                                // A successful shot adds a kind 2 reserve effect at the muzzle,
                                // flagged for variant 14; advanceBlink runs whether or not the
                                // shot fired.
                                ref.launchFromReserve(spawnPos, 2, 1.0F, type == 14);
                            }
                            ref.advanceBlink();
                            break;
                        }
                    }
                }
            }
        }
        // biteTimer wraps to 0 after def.getPrice() * 33, so a shot is only tried once per cycle;
        // a price of 0 resets it on every event and allows a try each time.
        biteTimer += dt;
        if (biteTimer >= (def.getPrice() * 33)) {
            biteTimer = 0;
        }
        // tickCounter only accumulates while a line node exists.
        if ((lineNode != null) && ((tickCounter += dt) >= tickInterval)) {
            positionLineNode(myPos);
        }
        transform.setTranslation(myPos.x, myPos.y, myPos.z);
        if ((!flying) && (ref.frameCounter == flags)) {
            // -diff is the vector from the hero to the creature.
            ref.fireAtTarget(getTracker(), selectSprite(type), -diff.x, -diff.y, -diff.z);
        }
    }

    @Override
    public void setActive(boolean flag) {
        super.setActive(flag);
        if (!flag) {
            // Deactivating also stops every shot in the pool and marks the tracker dirty.
            lure.deactivateAll();
            DirtyFlag.markDirty(getTracker());
        }
    }

    @Override
    public final void applyForce(int bitCount, Vector3 position) {
        // A counter of -1 makes the hit count 0, but -1 - 0 is not positive, so such a creature is
        // removed on any hit. Otherwise, e.g. counter 5 and bitCount 2 leave 3 and play a kind 1
        // effect, while counter 2 and bitCount 2 reach 0 and remove it.
        int displayValue = counter == -1 ? 0 : bitCount;
        if ((counter - displayValue) > 0) {
            LevelScene ref = getOwner3();
            ref.launchFromReserve(position, 1, 1.0F, false);
            counter -= displayValue;
            // The first surviving hit takes a line node from the scene reserve if one is left;
            // flying creatures use frame 0 and a box from 20 below to 150 above their height, the
            // others frame 1.
            if ((lineNode == null)
                    && ((lineNode = ref.pollReserveUnit()) != null)) {
                Transform transform = getOuterBounds();
                Vector3 seekPos = scratchL;
                transform.readTranslation(seekPos);
                float shift = seekPos.y;
                if (flying) {
                    lineNode.onFrame(0);
                    BoxUtil.setBox(lineNode, -20.0F, shift - 20.0F, -20.0F, 20.0F, shift + 150.0F, 20.0F);
                } else {
                    lineNode.onFrame(1);
                }
                lineNode.getTransform().setTranslation(seekPos.x, seekPos.y, seekPos.z);
                positionLineNode(seekPos);
            }
        } else {
            removeFromWorld(position);
        }
    }
}
