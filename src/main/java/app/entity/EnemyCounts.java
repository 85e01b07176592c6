package app.entity;

/**
 * How many enemies of each kind a level sends, and how many may be active at once.
 */
public class EnemyCounts {
	public final int activeLimit;
	public final int swordCount, rodCount, diamondCount, spearCount, trixCount;
	public final int copterCount, helixCount, shurikenCount, jetCount, shellCount;

	public EnemyCounts(int activeLimit, int swordCount, int rodCount, int diamondCount, int spearCount, int trixCount,
			int copterCount, int helixCount, int shurikenCount, int jetCount, int shellCount) {
		this.activeLimit = activeLimit;
		this.swordCount = swordCount;
		this.rodCount = rodCount;
		this.diamondCount = diamondCount;
		this.spearCount = spearCount;
		this.trixCount = trixCount;
		this.copterCount = copterCount;
		this.helixCount = helixCount;
		this.shurikenCount = shurikenCount;
		this.jetCount = jetCount;
		this.shellCount = shellCount;
	}
}
