package app.entity;

/**
 * A level's power-up charges: bombs, slows, heals and repairs.
 * Fields are public and mutable; the instances in EntityTypes.tiers are shared.
 */
public class Pair4 {
	public int bombs;
	public int slows;
	public int heals;
	public int repairs;
	public Pair4(int bombs, int slows, int heals, int repairs) {
		this.bombs = bombs;
		this.slows = slows;
		this.heals = heals;
		this.repairs = repairs;
	}
	
}
