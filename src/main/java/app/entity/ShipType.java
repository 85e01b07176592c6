/*
 * Each instance selects one row of parallel static tables by getTypeIndex(), inherited from
 * ShapeTile, and each getter returns that row's entry from one table. Every table has 19 entries
 * in the order of TYPE_NAMES, so a valid index runs from 0 to 18. A larger index makes a getter
 * throw ArrayIndexOutOfBoundsException. Adding a type therefore needs one entry in every table at
 * the same position.
 */
package app.entity;

import game.level.ShapeTile;

/**
 * Per-type stat tables, indexed by getTypeIndex().
 */
public class ShipType extends ShapeTile {
	/**
	 * Row labels: index 0 is TURRET, index 8 is SHIP and index 18 is SWORDFISH.
	 */
	static final String[] TYPE_NAMES = { "TURRET", "ROUND", "BLIMP", "TBIRD", "DOUBLE",

			"BIPLANE", "ZEPP", "TRIPLANE", "SHIP",

			"ROCKET", "BUNKER", "RIG", "FORT", "LAUNCHER",

			"UFO", "MAN", "BRIDGE", "SUB", "SWORDFISH" };
	/**
	 * getBuildTime multiplies these by ten, so ZEPP at index 6 yields 800.
	 */
	private static final int[] BUILD_TIMES = { 5, 10, 15, 20, 25,

			30, 80, 35, 45,

			18, 60, 45, 50, 20,

			40, 100, 45, 42, 40 };

	private static final short[] PRICES = { 10, 15, 25, 30, 60,

			20, 40, 15, 30,

			30, 30, 30, 60, 100,

			10, 210, 210, 100, 100 };
	private static final short[] ARMOR = { 100, 80, 80, 80, 50,

			80, 90, 90, 80,

			80, 70, 70, 60, 60,

			90, 30, 30, 70, 70 };
	private static final int[] ICON_IDS = { 20025, 20023, 20023, 20025, 20022,

			20023, 20022, 20023, 20025,

			20023, 20022, 20023, 20023, 20022,

			20027, 20021, 20021, 20022, 20026 };

	private static int[] CREW = { 5, 3, 3, 3, 4,

			5, 3, 7, 3,

			6, 2, 2, 3, 1,

			6, 0, 0, 2, 3 };
	private static int[] VALUES = { 20, 120, 180, 250, 150,

			450, 300, 500, 150,

			300, 100, 100, 100, 100,

			130, 100, 1000, 200, 800 };
	private static int[] REPAIR_COSTS = { 100, 400, 200, 260, 400,

			300, 100, 400, 300,

			200, 200, 100, 300, 500,

			200, 100, 100, 500, 200 };
	/**
	 * SHIP at index 8 sells for 0.
	 */
	private static int[] SELL_PRICES = { 600, 300, 300, 350, 400,

			450, 100, 450, 0,

			400, 200, 100, 100, 100,

			400, 300, 100, 100, 350 };
	/**
	 * The factor is zero for TURRET, SHIP, BUNKER, RIG, FORT, LAUNCHER, MAN, BRIDGE and SUB.
	 */
	private static float[] SPEED_FACTORS = { 0.0f, 1.0f, 0.7f, 1.0f, 1.2f,

	1.1f, 0.2f, 1.2f, 0.0f,

	0.9f, 0.0f, 0.0f, 0.0f, 0.0f,

	1.8f, 0.0f, 0.0f, 0.0f, 0.9f };
	private static float[] DRAG_FACTORS = { 0.05f, 0.05f, 0.035f, 0.05f, 0.06f,

	0.05f, 0.01f, 0.07f, 0.2f,

	0.04f, 0.01f, 0.01f, 0.01f, 0.01f,

	0.4f, 0.2f, 0.0f, 0.2f, 0.04f };

	/**
	 * Only TBIRD (22), BIPLANE (12), TRIPLANE (10) and SWORDFISH (16) have a nonzero entry.
	 */
	private static int[] SHIELDS = { 0, 0, 0, 22, 0,

	12, 0, 10, 0,

	0, 0, 0, 0, 0,

	0, 0, 0, 0, 16 };

	private static float[] SIZES = { 2.8f, 2.5f, 2.5f, 2.9f, 2.9f,

	3.0f, 8.0f, 3.0f, 8.0f,

	2.5f, 8.0f, 14.f, 13.f, 3.0f,

	3.0f, 1.0f, 10.0f, 7.0f, 4.0f };

	/**
	 * MAN at index 15 is the only negative tier.
	 */
	private static int[] TIERS = { 1, 1, 3, 5, 7,

	4, 28, 6, 11,

	3, 52, 46, 70, 2,

	10, -1, 6, 21, 8 };

	/**
	 * Passes ord and c to ShapeTile with two zero arguments; the type index comes from there.
	 */
	public ShipType(int ord, int c) {
		super(ord, c, 0, 0);
	}

	public final int getIconId() {
		return ((ICON_IDS[getTypeIndex()]));
	}

	public final int getTier() {
		return TIERS[getTypeIndex()];
	}

	public final int getArmor() {
		return ARMOR[getTypeIndex()];
	}

	public final int getPrice() {
		return PRICES[getTypeIndex()];
	}

	public final int getSellPrice() {
		return SELL_PRICES[getTypeIndex()];
	}

	public final float getDragFactor() {
		return DRAG_FACTORS[getTypeIndex()];
	}

	public final int getShield() {
		return SHIELDS[getTypeIndex()];
	}

	public final int getBuildTime() {
		return BUILD_TIMES[getTypeIndex()] * 10;
	}

	public final float getSize() {
		return SIZES[getTypeIndex()];
	}

	public final int getRepairCost() {
		return REPAIR_COSTS[getTypeIndex()];
	}

	public final float getSpeedFactor() {
		return SPEED_FACTORS[getTypeIndex()];
	}

	public final int getWorth() {
		return VALUES[getTypeIndex()];
	}

	public final int getCrew() {
		return CREW[getTypeIndex()];
	}

}
