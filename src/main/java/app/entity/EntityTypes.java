/*
 * Static lookup tables for forty entries: unitTypes, slots, stats and tiers each hold forty
 * elements, all built when the class is first initialized. The UnitType2 constructors run during
 * that initialization, so every unitTypes entry takes its colors from whatever UnitType2's static
 * counter holds at that moment; calling UnitType2.resetCounter afterwards leaves these entries
 * unchanged. The elements are shared instances with public fields, final only in Slot, so writing
 * to one changes it for every reader. count reports the length of unitTypes alone.
 */
package app.entity;

public class EntityTypes {
	/**
	 * Arguments are gridWidth, gridHeight, w, noiseScale, seed, range and variant, in that order.
	 * Width always equals height (32, 64 or 128), and seed runs 0 to 39, matching each entry's
	 * index. variant stays within 0 to 3, the only rows that UnitType2's color tables and SCALES
	 * have; a variant of 4 would make this class's initialization fail.
	 */
	public static UnitType2[] unitTypes = { 
		new UnitType2(32, 32, 0, 60, 0, 0, 3), 
		new UnitType2(64, 64, 1, 80, 1, 0, 2),
		new UnitType2(64, 64, 2, 65, 2, 0, 1), 
		new UnitType2(64, 64, 3, 80, 3, 0, 0),
		new UnitType2(32, 32, 4, 100, 4, 3, 1), 
		new UnitType2(128, 128, 5, 60, 5, 0, 3),
		new UnitType2(64, 64, 6, 100, 6, 0, 1), 
		new UnitType2(64, 64, 7, 100, 7, 0, 0),
		new UnitType2(32, 32, 0, 70, 8, 1, 0), 
		new UnitType2(64, 64, 1, 110, 9, 1, 2),
		new UnitType2(64, 64, 2, 80, 10, 1, 3), 
		new UnitType2(128, 128, 3, 100, 11, 1, 1),
		new UnitType2(64, 64, 4, 70, 12, 1, 3), 
		new UnitType2(64, 64, 2, 120, 13, 1, 2),
		new UnitType2(64, 64, 3, 50, 14, 3, 1), 
		new UnitType2(32, 32, 4, 90, 15, 1, 0),
		new UnitType2(64, 64, 5, 75, 16, 1, 0), 
		new UnitType2(128, 128, 6, 90, 17, 1, 3),
		new UnitType2(32, 32, 7, 110, 18, 3, 2), 
		new UnitType2(64, 64, 0, 80, 19, 1, 0),
		new UnitType2(128, 128, 2, 92, 20, 1, 1), 
		new UnitType2(128, 128, 3, 100, 21, 1, 2),
		new UnitType2(64, 64, 4, 90, 22, 1, 3), 
		new UnitType2(64, 64, 2, 60, 23, 1, 1),
		new UnitType2(64, 64, 3, 160, 24, 3, 0), 
		new UnitType2(128, 128, 4, 110, 25, 1, 1),
		new UnitType2(64, 64, 5, 60, 26, 3, 3), 
		new UnitType2(64, 64, 6, 100, 27, 1, 3),
		new UnitType2(128, 128, 6, 90, 28, 1, 1), 
		new UnitType2(64, 64, 0, 100, 29, 1, 0),
		new UnitType2(64, 64, 2, 80, 30, 1, 3), 
		new UnitType2(128, 128, 3, 100, 31, 1, 2),
		new UnitType2(64, 64, 4, 70, 32, 2, 1), 
		new UnitType2(64, 64, 2, 90, 33, 3, 2),
		new UnitType2(128, 128, 3, 80, 34, 2, 0), 
		new UnitType2(64, 64, 4, 90, 35, 2, 3),
		new UnitType2(64, 64, 5, 60, 36, 2, 0), 
		new UnitType2(128, 128, 6, 65, 37, 2, 1),
		new UnitType2(128, 128, 7, 90, 38, 2, 2), 
		new UnitType2(128, 128, 0, 110, 39, 2, 3) };

	/**
	 * Each Slot is (kind, next, flags). next is -1 exactly for kinds 0 and 3, and for kinds 1, 2
	 * and 4 it holds a value from 0 to 17. flags is nonzero only for kind 3, where it is always
	 * 180.
	 */
	public static Slot[] slots = {
		new Slot(0, -1, 0), new Slot(2, 8, 0), new Slot(0, -1, 0),
		new Slot(0, -1, 0), new Slot(3, -1, 180), new Slot(0, -1, 0),
		new Slot(0, -1, 0), new Slot(1, 12, 0), new Slot(0, -1, 0),
		new Slot(1, 0, 0), new Slot(0, -1, 0), new Slot(1, 12, 0),
		new Slot(0, -1, 0), new Slot(1, 12, 0), new Slot(0, -1, 0),
		new Slot(3, -1, 180), new Slot(0, -1, 0), new Slot(2, 10, 0),
		new Slot(3, -1, 180), new Slot(1, 6, 0), new Slot(4, 15, 0),
		new Slot(2, 11, 0), new Slot(0, -1, 0), new Slot(0, -1, 0),
		new Slot(0, -1, 0), new Slot(0, -1, 0), new Slot(0, -1, 0),
		new Slot(0, -1, 0), new Slot(2, 16, 0), new Slot(0, -1, 0),
		new Slot(0, -1, 0), new Slot(2, 17, 0), new Slot(0, -1, 0),
		new Slot(0, -1, 0), new Slot(4, 15, 0), new Slot(0, -1, 0),
		new Slot(0, -1, 0), new Slot(1, 12, 0), new Slot(1, 6, 0),
		new Slot(0, -1, 0) };

	/**
	 * Arguments fill p, q, w, h, l, ext, z, x, c, ext1 and ext2 in order. p is never 0 here (it
	 * ranges from 4 to 18), but writeStats ignores it, so only the other ten decide which codes
	 * are written. The last entry has every field positive, so it writes all ten codes.
	 */
	public static Stats[] stats = { 
		new Stats(4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0), 
		new Stats(4, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0),
		new Stats(7, 7, 0, 0, 0, 0, 0, 0, 2, 0, 0), 
		new Stats(7, 10, 0, 0, 0, 0, 0, 0, 5, 0, 0),
		new Stats(6, 4, 0, 0, 0, 0, 0, 0, 8, 0, 0), 
		new Stats(10, 4, 0, 0, 0, 0, 0, 0, 8, 0, 0),
		new Stats(10, 0, 0, 0, 0, 0, 0, 0, 12, 0, 0), 
		new Stats(5, 4, 4, 0, 0, 0, 0, 0, 5, 0, 0),
		new Stats(7, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0), 
		new Stats(4, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0),
		new Stats(8, 0, 24, 0, 0, 0, 0, 0, 0, 0, 0), 
		new Stats(10, 2, 22, 0, 0, 0, 0, 0, 0, 0, 0),
		new Stats(10, 0, 10, 12, 0, 0, 0, 0, 0, 0, 0), 
		new Stats(8, 0, 6, 10, 0, 0, 0, 0, 0, 0, 0),
		new Stats(10, 0, 2, 24, 0, 0, 0, 0, 0, 0, 0), 
		new Stats(7, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0),
		new Stats(8, 0, 0, 0, 14, 0, 0, 0, 0, 0, 0), 
		new Stats(7, 3, 4, 5, 8, 0, 0, 0, 0, 0, 0),
		new Stats(7, 2, 2, 4, 10, 0, 0, 0, 0, 0, 0), 
		new Stats(7, 0, 0, 0, 14, 0, 1, 0, 0, 0, 0),
		new Stats(8, 3, 4, 0, 14, 0, 1, 0, 0, 0, 0), 
		new Stats(9, 2, 2, 4, 14, 0, 2, 0, 0, 0, 0),
		new Stats(8, 1, 1, 1, 1, 12, 1, 0, 0, 0, 0), 
		new Stats(8, 0, 0, 0, 0, 14, 2, 0, 0, 0, 0),
		new Stats(7, 16, 0, 2, 3, 10, 0, 0, 0, 0, 0), 
		new Stats(8, 6, 0, 6, 6, 6, 0, 2, 0, 0, 0),
		new Stats(7, 3, 4, 3, 6, 6, 0, 8, 0, 0, 0), 
		new Stats(8, 1, 0, 0, 5, 2, 0, 10, 0, 0, 0),
		new Stats(8, 0, 0, 0, 6, 24, 0, 0, 0, 0, 0), 
		new Stats(8, 3, 3, 0, 4, 6, 0, 12, 0, 0, 0),
		new Stats(7, 6, 0, 4, 0, 0, 0, 8, 0, 0, 4), 
		new Stats(9, 0, 0, 2, 3, 3, 0, 3, 2, 0, 6),
		new Stats(9, 4, 0, 0, 0, 4, 0, 6, 0, 0, 10), 
		new Stats(9, 3, 4, 0, 2, 0, 0, 4, 0, 0, 12),
		new Stats(10, 0, 0, 0, 0, 5, 3, 10, 0, 0, 8), 
		new Stats(9, 10, 0, 2, 0, 4, 1, 2, 6, 0, 6),
		new Stats(12, 0, 4, 8, 2, 0, 8, 0, 0, 1, 4), 
		new Stats(14, 2, 3, 6, 7, 0, 10, 0, 0, 0, 1),
		new Stats(18, 0, 0, 0, 0, 0, 10, 0, 0, 40, 2),
		new Stats(18, 8, 6, 7, 7, 7, 4, 7, 7, 10, 7), };

	/**
	 * Each Pair4 is (bombs, slows, heals, repairs). bombs never decreases along the array: eight
	 * 6s, then eight 7s, twenty 8s and finally four 9s.
	 */
	public static Pair4[] tiers = { 
		new Pair4(6, 0, 0, 0), new Pair4(6, 4, 0, 8), new Pair4(6, 0, 2, 0),
		new Pair4(6, 2, 0, 0), new Pair4(6, 0, 0, 0), new Pair4(6, 16, 2, 6),
		new Pair4(6, 0, 2, 0), new Pair4(6, 1, 2, 4), new Pair4(7, 0, 0, 0),
		new Pair4(7, 5, 4, 0), new Pair4(7, 4, 8, 4), new Pair4(7, 10, 14, 0),
		new Pair4(7, 2, 4, 0), new Pair4(7, 2, 6, 1), new Pair4(7, 10, 8, 0),
		new Pair4(7, 2, 4, 0), new Pair4(8, 4, 16, 0), new Pair4(8, 10, 12, 6),
		new Pair4(8, 2, 6, 0), new Pair4(8, 4, 20, 0), new Pair4(8, 16, 10, 0),
		new Pair4(8, 12, 5, 5), new Pair4(8, 8, 10, 6), new Pair4(8, 4, 16, 0),
		new Pair4(8, 8, 16, 0), new Pair4(8, 16, 16, 5),
		new Pair4(8, 8, 16, 5), new Pair4(8, 8, 18, 5), new Pair4(8, 14, 18, 5),
		new Pair4(8, 8, 18, 5), new Pair4(8, 8, 18, 5), new Pair4(8, 16, 18, 5),
		new Pair4(8, 16, 18, 5), new Pair4(8, 9, 20, 5), new Pair4(8, 15, 20, 0),
		new Pair4(8, 11, 22, 8), new Pair4(9, 12, 22, 0),
		new Pair4(9, 13, 24, 14), new Pair4(9, 14, 22, 0),
		new Pair4(9, 16, 36, 0) };

	/**
	 * Returns 40, the length of unitTypes. The other three arrays are also 40 long, but this
	 * method does not read them, so resizing one of them without the others goes unnoticed here.
	 */
	public static int count() {
		return unitTypes.length;
	}
}
