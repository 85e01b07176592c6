/*
 * Runs one level as a mission scene. setupLevel is reached through checkWorldsPlayed and fills
 * fixed child slots with the hero, the camera, the terrain, the enemy container and the unit
 * layers, plus reserve pools and power pools. Each enemy is counted as it spawns, so computeRates
 * can size the score bars, and onUnitFinished counts kills down until the level's goal is met.
 * onEvent advances every timer each frame. startCountdown or onPlayerDefeated set spawnDelay to
 * 7000 ms, and endLevel runs once that delay runs out.
 */
package app.entity;


import app.util.Itemset;
import property.bag.PropertyBag;
import game.level.BoundCounter;
import app.engine.mission.CounterRegistry;
import game.level.IntRange;
import game.level.MissionBase;
import game.level.StageEntity;
import app.render.frame.Frame;
import app.morph.PerspectiveCamera;
import app.morph.PostProcessNode;
import particle.sprite.FadingParticleEmitter;
import app.util.IntList;
import app.engine.records.RecordStore;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.render.transform.Matrix4;
import app.scene.LayoutNode;
import app.state.DirtyFlag;
import game.display.DisplaySource;
import app.engine.sound.SoundHandles;
import app.engine.sound.SoundPlayer;
import app.engine.util.Disposer;
import app.engine.util.ResourceCatalog;
import java.util.Random;

/**
 * Child slots used throughout: 0 terrain, 1 enemy container, 2 missile layer, 3 sea node, 4 the
 * node that follows the view position, 5 bolt layer holding controlled units, 6 tower layer, 7
 * hero, 8 camera.
 */
public final class LevelScene extends MissionBase {
    /**
     * Static, so it is shared by every instance; setLevelDefs must store an array before the
     * static getters below are called.
     */
    private static Frame[] levelDefs;
    /**
     * Static one-element array; each setupLevel writes its hero into slot 0, so getTowerSlots on
     * any instance returns the hero of the scene set up last.
     */
    private static LayoutNode[] towerSlots = new LayoutNode[1];
    private final Matrix4 viewTransform = new Matrix4();
    private final float[] viewAngles = new float[3];
    /**
     * -1 means the level has no such target unit; setupLevel takes the id from the level's render
     * slot when its kind is 2 (primary) or 4 (secondary).
     */
    private int primaryUnitId = -1;
    private int secondaryUnitId = -1;
    /**
     * 0 before setup, 1 once setupLevel has built the layers, 2 after the hero is defeated, 3
     * after startCountdown.
     */
    private int levelState = 0;

    /**
     * Set true at the start of every onEvent; advanceBlink turns it false once aimTicks passes 3.
     */
    boolean aiming;
    private int targetMode = 0;
    int aimTicks;
    int burstLevel = 0;
    private int barWidthHealth;
    private int barWidthTimer;
    /**
     * Milliseconds; startTargeting sets 2000, and onEvent lowers it toward 0.
     */
    private int cooldown = 0;
    public int roundTime = 9000;
    /**
     * 0 means no end countdown is running; a positive value is the milliseconds left before
     * endLevel. After endLevel it stays at or below 0, so onUnitFinished, which only acts at
     * exactly 0, keeps ignoring units.
     */
    public int spawnDelay = 0;
    boolean cleared = false;
    int shakeTimer = 0;
    /**
     * -1 disables the timed goal; for render-slot kind 3 it holds the milliseconds left before the
     * level counts as won.
     */
    private int waveTimer;
    private Itemset firedUnits;
    /**
     * Sum of the build times of every counted creature; the default case of computeRates uses it
     * as the bar base.
     */
    private int totalHitPoints;
    /**
     * Creatures whose variant equals the level's target variant for kinds 1, 2 and 4;
     * onUnitFinished counts it down to detect completion.
     */
    private int matchingUnits;
    protected int frameCounter;
    private ShotPool bombPool = null;
    private ShotPool slowPool = null;
    private ShotPool healPool = null;
    private int slowCharges = 0;
    private int healCharges = 0;
    private int repairCharges = 0;
    private Terrain arena;
    private Itemset reserveTowers;
    private Itemset reserveUnits;

    /**
     * Spawned creatures beyond the active limit; onUnitFinished dequeues them from the front.
     */
    private Itemset waitingUnits;
    /**
     * Scratch vector reused by the spawning code during setup and by onEvent for the view position
     * and terrain probe.
     */
    private final Vector3 spawnPoint = new Vector3();
    private final Vector3 scratchPoint = new Vector3();
    /**
     * Tracks the looping idle sound started in resume; checkWorldsPlayed and saveRecord clear it
     * so the next resume starts the sound again.
     */
    private final DirtyFlag pathQuery = new DirtyFlag();
    private Random random;
    private Turret hero;
    private int timerMax;

    public LevelScene(GroundLevel engine, UnitType config, IntRange range, String name, PropertyBag helper) {
        super(engine, 0, config, range, name, new KillCounter(helper, 0));
        setFlags(2, 4);
        setFlag(9, false);

        random = MathUtil.newRandom();
        // resetState also runs loadHudEntries, which reads the KillCounter handed to super, so it
        // relies on the super call having run.
        resetState();
        setFlags(2, 32768);
        setFlags(4, 4);
    }

    private void startCountdown() {
        SoundEffects g = getPlayGroup();
        // The win sound plays on group 3, and the 7000 ms spawnDelay then counts down in onEvent
        // until endLevel runs.
        g.setMode(3, g.winSound, 1.0F, 0.0F, 3000);
        levelState = 3;
        spawnDelay = 7000;
        // State 6 is named STATE_LEVEL_COMPLETED in describeState.
        tryEnterState(6);
    }

    private void setupLevel() {
        GroundLevel engine = (GroundLevel) getHost();

        // local player hero
        hero = (Turret) engine.obtain(20002);
            hero.bindOwner(this);
            setChildAt(7, hero);
        // The hero goes into the static slot array as well as child slot 7.
        towerSlots[0] = hero;

        // scene camera
        PerspectiveCamera camera = engine.getStage().createCamera();
        camera.setFlags(7, 192);
        setChildAt(8, camera);
        attachCamera(camera);

        UnitType levelInfo = (UnitType) getStage();
        Pair4 pools = levelInfo.getSizeInfo();

        // power items
        bombPool = new ShotPool(this, hero, 20020, pools.bombs);

        if (pools.slows > 0) {
            slowCharges = pools.slows;
            slowPool = new ShotPool(this, hero, 20021, slowCharges);
        } else {
            slowPool = null;
            slowCharges = 0;
        }

        healCharges = pools.heals > 0 ? pools.heals : 0;
        healPool = healCharges > 0
            ? new ShotPool(this, hero, 20024, healCharges)
            : null;
        repairCharges = pools.repairs;

        // select wave unit type
        Slot slot = levelInfo.renderInfo;

        // Only one of these three fields gets a real value for a given slot kind. For example,
        // kind 3 with flags 90 leaves both unit ids at -1 and gives waveTimer 90000 ms.
        primaryUnitId = slot.kind == 2 ? slot.next : -1;
        secondaryUnitId = slot.kind == 4 ? slot.next : -1;
        waveTimer = slot.kind == 3 ? slot.flags * 1000 : -1;

        // missile layer
        LayoutNode missileTrack = engine.getNodeAt(24);
        missileTrack.setFlags(2, 32);
        setChildAt(2, missileTrack);

        // tower layer
        LayoutNode towerTrack = engine.getNodeAt(16);
        towerTrack.setFlags(2, 32);
        setChildAt(6, towerTrack);

        // Sixteen towers are built up front; launchFromReserve takes them from the end of this
        // set, and addReserveTower puts them back.
        reserveTowers = new Itemset(16, 0);
        for (int i = 0; i < 16; i++) {
            Splash tower = (Splash) engine.obtain(20005);

            reserveTowers.add(tower);
        }

        // bolt layer
        LayoutNode boltTrack = engine.getNodeAt(16);
        boltTrack.setFlags(2, 32);
        setChildAt(5, boltTrack);

        // Sixteen controlled units are built up front for pollReserveUnit and addReserveUnit to
        // recycle.
        reserveUnits = new Itemset(16, 0);
        for (int i = 0; i < 16; i++) {
            ControlledUnit unit = (ControlledUnit) engine.obtain(20007);

            unit.setController(this);
            unit.setMaxAge(Math.max(32, 16));
            reserveUnits.add(unit);
        }

        // The level counts as running from here, before terrain and enemies exist.
        levelState = 1;

        // terrain container
        setChildAt(0, arena = levelInfo.createEntity(engine));
        placeDecorations(levelInfo.getPrimaryItems(), arena);

        // enemies and waves
        buildWaves(levelInfo.getSecondaryItems(), levelInfo.getAiInfo(), arena);

        // refresh score bars
        this.computeRates();

        setChildAt(4, (LayoutNode) engine.obtain(20000, levelInfo.info.variant, null));

        // The hero is moved to the position the level info computes from the terrain.
        hero.getMarkedBounds().setTranslationArray(levelInfo.computeSize(arena));

        setChildAt(3, arena.getSeaNode());

        // The arena's lights are handed to the renderer the level is drawn with.
        ((PostProcessNode) getHost().getView()).setCachedTexture(arena.getLayers());
    }

    /**
     * index is a running count across successive calls, so the first min creatures of the whole
     * wave go into play and the rest queue. With min 5, three type-1 units (indices 0 to 2) and
     * four type-2 units (3 to 6): indices 0 to 4 are appended to the path, 5 and 6 wait. The
     * returned index feeds the next call.
     */
    private int spawnUnits(GroundLevel game, LayoutNode path, int state, int spawnCount, int index, int min) {
        if (spawnCount > 0) {
            Vector3 spawn = spawnPoint;

            for (int i = 0; i < spawnCount; i++) {
                // Positions span the grid at 25 units per cell; gridWidth 9 gives x in [0, 200).
                // Random.nextInt throws for a bound of 0 or less, so each grid dimension needs at
                // least 2 cells.
                spawn.x = (float) random.nextInt((arena.gridWidth - 1) * 25);
                spawn.z = random.nextInt((arena.gridHeight - 1) * 25);
                spawn.y = arena.heightAtPoint(spawn.x, spawn.z) + 50.0F;

                Creature creep = game.spawnEnemy(this, state, spawn);

                this.countUnit(creep);

                // the first ones go straight into play, the rest wait
                if (index < min) {
                    path.appendChild(creep);

                } else {
                    waitingUnits.add(creep);
                }

                index++;
            }
        }

        return index;
    }

    private void buildWaves(Itemset spawnPoints, EnemyCounts enemies, Terrain arena) {
        GroundLevel engine = (GroundLevel) getHost();

        matchingUnits = 0;

        int spawnPointTotal = spawnPoints.size();
        // Every queued enemy type is summed; activeLimit of them go straight into play and the
        // remainder is the waiting-queue size.
        int queueCount = enemies.swordCount + enemies.rodCount + enemies.diamondCount + enemies.spearCount
                + enemies.trixCount + enemies.copterCount + enemies.helixCount + enemies.shurikenCount
                + enemies.jetCount + enemies.shellCount;
        int spawnCount = enemies.activeLimit;

        int unitTotal = queueCount - spawnCount;
        // Capacity for firedUnits: every queued creature plus every fixed one can finish.
        int waveCount = queueCount + spawnPointTotal;

        // enemy container
        LayoutNode container = engine.createNodeAt(0, spawnPointTotal + spawnCount, false);
        container.setFlags(2, 32);
        container.setMaskBits(32784);
        setChildAt(1, container);

        // place fixed enemies at their spawn points
        Vector3 spawn = spawnPoint;

        for (int i = 0; i < spawnPointTotal; i++) {
            Vec2f point = (Vec2f) spawnPoints.get(i);

            float x = point.p;
            // point.q is the z coordinate. Fixed enemies stand on the terrain, unlike random
            // spawns placed 50 above.
            float y = arena.heightAtPoint(x, point.q);
            float z = point.q;

            spawn.set(x, y, z);

            // point.h supplies the creature state for a fixed spawn point.
            Creature creep = engine.spawnEnemy(this, point.h, spawn);

            this.countUnit(creep);

            container.appendChild(creep);
        }

        this.waitingUnits = new Itemset(unitTotal, 0);
        this.firedUnits = new Itemset(waveCount, waveCount);

        // Each call continues the index returned by the one before, with the state codes 1 to 7,
        // 9, 14 and 18 in that order.
        int b = spawnUnits(engine, container, 1, enemies.swordCount, 0, spawnCount);
        int c = spawnUnits(engine, container, 2, enemies.rodCount, b, spawnCount);
        int d = spawnUnits(engine, container, 3, enemies.diamondCount, c, spawnCount);
        int e = spawnUnits(engine, container, 4, enemies.spearCount, d, spawnCount);
        int f = spawnUnits(engine, container, 5, enemies.trixCount, e, spawnCount);
        int g = spawnUnits(engine, container, 6, enemies.copterCount, f, spawnCount);
        int h = spawnUnits(engine, container, 7, enemies.helixCount, g, spawnCount);
        int i = spawnUnits(engine, container, 9, enemies.shurikenCount, h, spawnCount);
        int j = spawnUnits(engine, container, 14, enemies.jetCount, i, spawnCount);

        spawnUnits(engine, container, 18, enemies.shellCount, j, spawnCount);
    }

    private void placeDecorations(Itemset itemsets, Terrain arena) {
        GroundLevel cards = (GroundLevel) getHost();
        int itemCount = itemsets.size();

        for (int i = 0; i < itemCount; i++) {
            Vec2f item = (Vec2f) itemsets.get(i);
            float y = arena.heightAtPoint(item.p, item.q);

            // Decorations whose terrain height is 0 or below are skipped.
            if (y > 0) {
                LayoutNode buzz = (LayoutNode) cards.obtain(item.w, item.h, null);
                arena.placeOnTerrain(item.p, y, item.q, buzz);

            }
        }

        // Runs once after every decoration is placed rather than per item.
        arena.updateAnimations();
    }

    /**
     * Fires only when the pool is ready, aiming at all children of the enemy container. The shot
     * holds the container's own array, so a unit finished by another shot leaves its sight.
     */
    private boolean canUsePower(ShotPool shots, float upgradeNum) {
        // When the pool is not ready, nothing fires and the caller's charge counter is left
        // unchanged.
        if (shots.isReady()) {
            return shots.fire(
                hero.getAimPos(),
                hero.heading,
                hero.getMarkedBounds().getValue(1),
                hero.getAngle(),
                (LayoutNode[]) getChildAt(1).getChildList().getItems());
        }

        return false;

    }

    public static Frame getLevelDef(int i) {
        return levelDefs[i];
    }

    public static Frame[] getLevelDefs() {
        return levelDefs;
    }

    public static int levelDefCount() {
        return levelDefs.length;
    }

    /**
     * Restores the round defaults; roundTime starts at 9000 ms and waveTimer is off until
     * setupLevel reads the level slot.
     */
    private void resetState() {
        primaryUnitId = -1;
        secondaryUnitId = -1;
        burstLevel = 0;
        cooldown = 0;
        roundTime = 9000;
        spawnDelay = 0;
        cleared = false;
        waveTimer = -1;
        shakeTimer = 0;
        setStateIndex(0);
        detachAll();
        loadHudEntries();
    }

    private void computeRates() {
        UnitType stage = (UnitType) getStage();
        GroundLevel catalog = (GroundLevel) getHost();
        // The build time of entity 20006 variant 1 is the common divisor for every case below.
        ShipType aBuildTime = (ShipType) catalog.getEntityRegistry().get(20006, 1);

        int buildTime = aBuildTime.getBuildTime();
        int rate;
        int fullRate;

        // Example for kind 2: target build time 30, matchingUnits 4 and base build time 15 give
        // rate 120, fullRate 120 * 20 / 15 = 160, timerMax 160000 ms, barWidthHealth 40 and
        // barWidthTimer 120. Kind 1 uses factor 16, the default case uses totalHitPoints with
        // factor 10, and kind 3 leaves all three bars at 0.
        switch (stage.renderInfo.kind) {
            case 1:
                rate = ((ShipType) catalog.getEntityRegistry().get(20006, stage.renderInfo.next))
                        .getBuildTime()
                    * matchingUnits;
                fullRate = rate * 16 / buildTime;
                break;
            case 2:
                rate = ((ShipType) catalog.getEntityRegistry().get(20006,
                        stage.renderInfo.next)).getBuildTime()
                    * matchingUnits;
                fullRate = rate * 20 / buildTime;
                break;
            case 3:
                rate = 0;
                fullRate = 0;
                break;
            case 4:
                rate = ((ShipType) catalog.getEntityRegistry().get(20006,
                        stage.renderInfo.next)).getBuildTime()
                    * matchingUnits;
                fullRate = rate * 20 / buildTime;
                break;
            default:
                rate = totalHitPoints;
                fullRate = rate * 10 / buildTime;
                break;
        }

        barWidthHealth = rate / 3;
        barWidthTimer = rate;
        // A negative fullRate is clamped to 0; onScoresChanged then reports a time bonus of 0.
        timerMax = Math.max(0, fullRate) * 1000;
    }

    private void countUnit(Creature u) {
        ShipType ut = u.getDef();
        Slot renderInfo = ((UnitType) getStage()).renderInfo;

        // Only kinds 1, 2 and 4 have a target variant; with any other kind matchingUnits stays 0.
        boolean isMatched = (renderInfo.kind == 1 || renderInfo.kind == 2
                || renderInfo.kind == 4) && renderInfo.next == u.getVariant();

        if (isMatched) {
            matchingUnits++;
        }

        // Every creature adds to the total, matching or not.
        totalHitPoints += ut.getBuildTime();
    }

    public static void setLevelDefs(Frame[] defs) {
        levelDefs = defs;
    }

    protected ControlledUnit pollReserveUnit() {
        int b = reserveUnits.size();

        if (b > 0) {
            // Taken from the end; the method returns null when the reserve is empty or the bolt
            // layer refuses the unit.
            ControlledUnit fp = (ControlledUnit) reserveUnits.removeAt(--b);

            if (getChildAt(5).appendChild(fp) != -1) {
                return fp;
            }
        }

        return null;
    }

    @Override
    public void shutdown() {
        // Missiles still in flight are deactivated before the base shutdown runs.
        BaseEntity.deactivateAll(getChildAt(2).getChildList());
        super.shutdown();
    }

    public void addReserveTower(Splash tower) {
        // Returns a tower from the tower layer to the reserve used by launchFromReserve.
        getChildAt(6).removeChild2(tower);
        reserveTowers.add(tower);
    }

    @Override
    protected Bounds createClipBounds(Bounds dest, Bounds scratch) {
        // The level's own content is the arena and the sea.
        scratch.clear();
        // When neither part has a bounding box, the scratch bounds are returned as cleared.
        LayoutNode[] parts = { arena, getChildAt(3) };
        for (LayoutNode part : parts)
            if (part != null && part.getBoundingBox() != null)
                scratch.include(part.getBoundingBox());

        return scratch;
    }

    public void addReserveUnit(FadingParticleEmitter unit) {
        // The counterpart of pollReserveUnit: moves the unit off the bolt layer back into the
        // reserve.
        getChildAt(5).removeChild2(unit);
        reserveUnits.add(unit);
    }

    @Override
    protected void onBoundsUpdated(Bounds bounds) {
        super.onBoundsUpdated(bounds);

        LayoutNode enemies = getChildAt(1);
        LayoutNode missiles = getChildAt(2);
        LayoutNode craft = getChildAt(5);
        LayoutNode effects = getChildAt(6);

        // Each layer is drawn only while flag 1 of its flag group 2 is set, in the order enemies,
        // missiles, bolts, towers.
        if (enemies.hasFlags(2, 1)) {
            enemies.draw(bounds);
        }

        if (missiles.hasFlags(2, 1)) {
            missiles.draw(bounds);
        }

        if (craft.hasFlags(2, 1)) {
            craft.draw(bounds);
        }

        if (effects.hasFlags(2, 1)) {
            effects.draw(bounds);
        }
    }

    @Override
    public void resume() {
        super.resume();

        // The idle sound starts only while pathQuery is not dirty, and playTracked receives that
        // flag.
        if (!pathQuery.isDirty()) {
            SoundEffects g = getPlayGroup();
            g.playTracked(2, g.planeIdleSound, 1.0F, 0.0F, 2500, true, null, pathQuery);

        }
    }

    public void onUnitFinished(Creature u) {
        // Once an end countdown has started, finished units are no longer counted.
        if (this.spawnDelay == 0) {
            LayoutNode root = u.getOwner3();
            LayoutNode collection = root.getChildAt(1);
            boolean ready = false;
            int tag = u.getVariant();

            Creature spawnNext = null;

            // A finished ground unit dequeues the oldest waiting creature, which is passed to
            // removeChildWith along with it; flying units leave spawnNext null.
            if (!u.flying) {
                int a = waitingUnits.size();

                if (a > 0) {
                    spawnNext = (Creature) waitingUnits.get(0);
                    waitingUnits.removeAt(0);
                }
            }

            collection.removeChildWith(u, spawnNext);

            this.firedUnits.add(u);
            // Score slot 0 gains the creature's build time.
            addScore(0, u.getDef().getBuildTime());

            Slot renderInfo = getLevelInfo().renderInfo;

            // Kind 0 completes when the container is empty. Kinds 1, 2 and 4 complete when the
            // last target variant falls; with matchingUnits 1, a finished creature of the target
            // variant brings it to 0 and starts the countdown. Kind 3 completes only through
            // waveTimer in onEvent.
            switch (renderInfo.kind) {
                case 0:
                    ready = collection.getChildCount2() == 0;
                    break;
                case 1:
                case 2:
                case 4:
                    if (tag == renderInfo.next) {
                        --matchingUnits;
                    }
                    ready = matchingUnits == 0;

                    break;
                case 3:
                default:
                    break;
            }

            // Counters come from loadHudEntries; a creature type without one is not tallied.
            BoundCounter counter = getHelper().find(u.getType(), u.getVariant());

            if (counter != null) {
                counter.increment();
            }

            if (ready) {
                startCountdown();
            }
        }
    }

    public void onPlayerDefeated(int damage) {

        // The shake decays from 1000 ms in onEvent, and getShakeFraction turns it into 0..1.
        this.shakeTimer = 1000;
        SoundEffects g = this.getPlayGroup();
        g.playSound(2, g.hitSound, 1000, false, null);

        // A loss needs state 2 and a hero counter at or below 0. levelState becomes 2 even when a
        // countdown is already running, but the sound and state 5 (STATE_LEVEL_FAILED) only follow
        // when none is.
        if (getState() == 2) {
            if (hero.getCounter() <= 0) {
                this.levelState = 2;
                if (this.spawnDelay == 0) {
                    g.setMode(3, g.loseSound, 1.0F, 0.0F, 3000);
                    this.spawnDelay = 7000;
                    this.tryEnterState(5);
                }
            }
        }
    }

    public void onDefeatHook() {
    }

    @Override
    protected SoundEffects createDisplay(DisplaySource mgr) {
        return new SoundEffects(mgr, this);
    }

    @Override
    protected void onScoresChanged(int[] scores) {
        super.onScoresChanged(scores);
        // With barWidthHealth 40, a hero counter of 20 gives 40.
        scores[1] = hero.getCounter() * barWidthHealth / 20;

        long b = this.getElapsed();
        int w = this.timerMax;

        // Grows with elapsed time until timerMax is reached, then drops to 0. With barWidthTimer
        // 120 and timerMax 160000, 80000 ms gives 60. A timerMax of 0 always takes the 0 branch,
        // so the division never sees 0, and the long product avoids int overflow.
        scores[2] = b >= w ? 0 : (int) (b * barWidthTimer / w);
    }

    public boolean useHealPower() {
        if (canUsePower(healPool, -0.3F)) {
            playEffect(getPlayGroup().bombSound);
            // The heal count drops only when the pool actually fired.
            healCharges--;
            return true;
        }
        return false;
    }

    public boolean useRepair() {
        // Repair works only in state 2 on an unarmed hero; each use arms it and spends one charge.
        if (getState() == 2
                && !hero.isArmed()) {
            hero.arm();
            this.repairCharges--;
            return true;
        }
        return false;
    }

    public boolean useBombPower() {
        // Bombs spend no counter here; the HUD is notified instead.
        if (canUsePower(bombPool, 0.0F)) {
            getHud().notifyBomb();
            playEffect(getPlayGroup().bombSound);
            return true;
        }
        return false;
    }

    public boolean useSlowPower() {
        if (canUsePower(slowPool, -0.5F)) {
            playEffect(getPlayGroup().missileSound);
            slowCharges--;
            return true;
        }
        return false;
    }

    float getShakeFraction() {
        // A shake of 250 ms left gives 0.25.
        return this.shakeTimer == 0 ? 0.0F : (float) this.shakeTimer / 1000.0F;
    }

    public final int getPrimaryUnitId() {
        return primaryUnitId;
    }

    public final UnitType getLevelInfo() {
        return (UnitType) getStage();
    }

    @Override
    public int getActiveState() {
        return 3;
    }

    /** Score slot 0 counts the kills, 1 the health bonus and 2 the time bonus (onScoresChanged). */
    @Override
    public int getLevelCount() {
        return 3;
    }

    public final int getLevelState() {
        return levelState;
    }

    protected final SoundEffects getPlayGroup() {
        return (SoundEffects) this.getDisplay();
    }

    public final int getCooldown() {
        return cooldown;
    }

    public final void resetCooldown() {
        cooldown = 0;
    }

    public final int getTargetMode() {
        return targetMode;
    }

    public final Turret getHero() {
        return hero;
    }

    LayoutNode[] getTowerSlots() {
        return towerSlots;
    }

    public final int getHealCharges() {
        return healCharges;
    }

    @Override
    protected String describeState(int state) {
        switch (state) {
            case 5:
                return "STATE_LEVEL_FAILED";
            case 6:
                return "STATE_LEVEL_COMPLETED";
            default:
                return super.describeState(state);
        }
    }

    public final int getRepairCharges() {
        return this.repairCharges;
    }

    public final int getSlowCharges() {
        return slowCharges;
    }

    protected final KillCounter getHud() {
        return (KillCounter) this.getHelper();
    }

    public final int getWaveTimer() {
        return waveTimer;
    }

    protected final Terrain getPathMap() {
        return arena;
    }

    private static final float[] tmpFloats = new float[3];
    private static final Vector3 tmpVec = new Vector3();

    protected float[] computeAimValues(float dx, float dz, float dist, float maxDist, int scale) {
        float[] aimSetting = tmpFloats;
        final Vector3 local = tmpVec;

        // The offset is rotated into the hero's aim frame, so local.z is the sideways part.
        local.setRotated(dx, dz, -getHero().getAimAngle());

        // Slot 1 is the sideways fraction, slot 0 is 1 - dist/maxDist, and slot 2 is slot 0
        // scaled. Distance 75 with maxDist 150 and scale 500 gives slot 0 = 0.5 and slot 2 = 250.
        // The array is static and shared, so each call overwrites the previous result and callers
        // must read it at once.
        aimSetting[1] = local.z / maxDist;
        aimSetting[0] = 1.0F - dist / maxDist;
        aimSetting[2] = Math.abs(aimSetting[0]) * scale;
        return aimSetting;
    }

    @Override
    protected void onDispose() {
        super.onDispose();

        // The power pools may be null when the level had no charges, so only existing ones are
        // destroyed.
        if (this.bombPool != null) {
            bombPool.destroyAll();
        }

        if (this.slowPool != null) {
            slowPool.destroyAll();
        }

        if (this.healPool != null) {
            healPool.destroyAll();
        }

        Disposer.disposeAll(waitingUnits);
        Disposer.disposeAll(firedUnits);

        if (this.reserveUnits != null) {
            Disposer.disposeAll(this.reserveUnits);
        }

        if (this.reserveTowers != null) {
            Disposer.disposeAll(this.reserveTowers);
        }
    }

    @Override
    protected void idle(int frameTime) {
        super.idle(frameTime);

        // onDefeatHook runs every idle tick while the hero is armed.
        if (hero.isArmed()) {
            onDefeatHook();
        }
    }

    void advanceBlink() {
        // The counter is reset in onEvent, so aiming lasts three calls; the fourth turns it off.
        if (++this.aimTicks > 3) {
            this.aiming = false;
        }
    }

    @Override
    protected void onEvent(int frameTime) {
        super.onEvent(frameTime);

        this.aiming = true;
        this.aimTicks = 0;

        // track hero aim
        hero.updateAim(frameTime);

        // apply level view transform
        getCamera().mergeBoundsWith(this, viewTransform);

        // read the view angles
        viewTransform.getAngles(viewAngles);

        // Adds a quarter turn (pi/2) to the view yaw; the tile sort below adds another, so tiles
        // are sorted along the view yaw plus pi.
        float bodyYaw = viewAngles[1] + 1.5707964F;

        // follow the view position
        viewTransform.getTranslation(spawnPoint);
        // Node 4 is moved to the camera position each frame.
        getChildAt(4).getMarkedBounds().setTranslation(
            spawnPoint.x,
            spawnPoint.y,
            spawnPoint.z);
        arena.sortTilesByDistance(spawnPoint.x, spawnPoint.z, bodyYaw + 1.5707964F);

        // probe the terrain just ahead of the hero
        spawnPoint.addScaled(hero.heading, 2.0F);

        if (arena.isBlocked(spawnPoint.x, spawnPoint.y, spawnPoint.z)) {
            hero.applyRecoil(frameTime);
        }

        Creature.advanceSway(frameTime);

        // decay shake value
        int a = this.shakeTimer;
        // Shake, wave, cooldown and round timers are all clamped at 0, so the checks on a positive
        // value stop them from firing again.
        if (a > 0 && (this.shakeTimer = a - frameTime) < 0) {
            this.shakeTimer = 0;
        }

        // level end countdown
        int b;
        // The wave goal is ignored once the level has failed (state 5).
        if (this.getState() != 5 && (b = this.waveTimer) > 0 && b != -1) {
            if ((this.waveTimer = b - frameTime) <= 0) {
                this.waveTimer = 0;
                this.startCountdown();
            }
        }

        // weapon cooldown
        int c = this.cooldown;
        if (c > 0) {
            if ((this.cooldown = c - frameTime) < 0) {
                this.cooldown = 0;
            }
        }

        // level timeout
        int d = this.roundTime;
        if (d > 0) {
            if ((this.roundTime = d - frameTime) < 0) {
                this.roundTime = 0;
            }
        }

        // end-of-level delay
        int e = spawnDelay;
        // spawnDelay is not clamped: 10 ms left with a 16 ms frame gives -6, endLevel runs once,
        // and the next frame skips it because the value is no longer positive.
        if (e > 0 && (this.spawnDelay = e - frameTime) <= 0) {
            endLevel();
        }

        // cycles 0..9
        this.frameCounter = frameCounter == 9 ? 0 : frameCounter + 1;

    }

    @Override
    protected void checkWorldsPlayed() {
        super.checkWorldsPlayed();

        // The idle sound flag is reset before setupLevel builds the level.
        this.pathQuery.clear();
        this.setupLevel();
    }

    protected void loadHudEntries() {
        RecordStore records = ((GroundLevel) getHost()).getLevelSetKey();
        IntList entries = getStage().newRenderList(records, getConfig());
        int recordCount = entries.size();
        CounterRegistry hudItems = getHud();

        for (int cell = 0; cell < recordCount; cell++) {
            int row = entries.rowAt(cell);
            int column = entries.columnAt(cell);

            // Cells that already have a counter are skipped, so calling this again through
            // resetState adds no duplicates; cells with no ShipType record are skipped too.
            if (hudItems.find(row, column) == null) {
                ShipType unitType = (ShipType) records.get(row, column);

                if (unitType != null) {
                    hudItems.add(new BoundCounter(unitType));
                }
            }
        }
    }

    @Override
    protected void saveRecord(StageEntity node, IntList result) {
        super.saveRecord(node, result);

        this.pathQuery.clear();
    }

    protected void startTargeting() {
        // Two seconds of cooldown, counted down in onEvent.
        cooldown = 2000;
        targetMode = 1;

    }

    protected void fireAtTarget(
        DirtyFlag query,
        int soundId,
        float dx,
        float dy,
        float dz) {
        float distance = dx * dx + dy * dy + dz * dz;
        // 22500 is 150 squared, the same range passed as maxDist below. For example, dx 90 and dz
        // 120 give exactly 22500, which is out of range and clears the query.
        if (distance < 22500.0f) {
            SoundPlayer g = this.getPlayGroup();
            float[] aimSetting = computeAimValues(dx, dz, (float) Math.sqrt((double) distance), 150.0F, 500);

            // A query that is not dirty starts a new looping sound; otherwise the existing handle
            // is updated with the new volume, pan and setting, as long as the handle is still
            // valid.
            if (!query.isDirty()) {
                g.playTracked(2, soundId, aimSetting[0], aimSetting[1], (int) aimSetting[2], true,
                    null, query);
                return;
            }

            int soundActor = query.getHandle();

            if (SoundHandles.isValid(soundActor)) {
                g.updateTracked(2, soundActor, aimSetting[0], aimSetting[1], (int) aimSetting[2], query);
            }
        } else {
            query.clear();
        }

    }

    protected final void playEffect(int soundEffectId) {
        this.getPlayGroup().playSound(2, soundEffectId, 1000, false, null);
    }

    public void launchFromReserve(Vector3 pos, int mode, float sweep, boolean upgraded) {
        // The tower is taken from the end of the reserve and launched on the tower layer; a sound
        // follows only when the launch point is close enough to the hero.
        int b = reserveTowers.size();
        if (b > 0) {
            Splash e = (Splash) reserveTowers.removeAt(b - 1);

            if (getChildAt(6).appendChild(e) != -1) {
                SoundEffects g = this.getPlayGroup();

                e.spawnEffect(pos, mode, sweep);

                float[] aimSetting;
                int soundId;
                float dx;
                float dz;
                float dist;

                Vector3 local = scratchPoint;
                local.assignDiff(pos, this.getHero().getAimPos());

                dist = local.length();

                // Mode 0 plays the explosion sound within 250 with scale 1500. Mode 2 plays the
                // cannon sound, or the enemy missile sound when upgraded, within 200 with scale
                // 500. Other modes play nothing.
                switch (mode) {
                    case 0:
                        if (!(dist < 250.0F)) return;
                        aimSetting = computeAimValues(local.x, local.z, dist, 250.0F, 1500);
                        soundId = g.explosionSound;
                        dx = aimSetting[0];
                        dz = aimSetting[1];
                        dist = aimSetting[2];
                        break;
                    case 2:
                        if (!(dist < 200.0F)) return;
                        aimSetting = this.computeAimValues(local.x, local.z, dist, 200.0F, 500);
                        if (upgraded) {
                            soundId = g.enemyMissileSound;
                            dx = aimSetting[0];
                            dz = aimSetting[1];
                            dist = aimSetting[2];
                        } else {
                            soundId = g.cannonSound;
                            dx = aimSetting[0];
                            dz = aimSetting[1];
                            dist = aimSetting[2];
                        }
                        break;
                    default:
                        return;
                }

                // dist now holds the scaled third aim value, not the distance.
                g.setMode(2, soundId, dx, dz, (int) dist);
            }
        }
    }
}
