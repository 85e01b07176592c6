/*
 * Keeps the level's score counters and writes totals into a PropertyBag under keys built with
 * PropertyUtil. accumulate is the shared path: it starts from a stored count plus a raw amount,
 * lets MatchRules raise the result, then writes it back. recordLevelResult and recordDeaths feed
 * values into it. find looks up BoundCounters held in an Itemset. When the bag is null, reads give
 * 0 and writes are skipped.
 */
package game.level;

import app.engine.mission.CounterRegistry;
import app.util.Itemset;
import app.util.IntList;
import app.util.ListSearch;
import app.util.ListSupport;
import property.bag.PropertyBag;
import property.bag.PropertyUtil;

public class LevelScores implements CounterRegistry {

	/**
	 * Built once when the class loads, from "RESULT" joined to "LAST_LEVEL".
	 */
	public static final String resultKey = lookupLastLevel("RESULT");

	public static String decodeKey(String prefix, String key) {
		return PropertyUtil.joinWithUnderscore(prefix, key);
	}

	public static String keyFor(String prefix, ShapeTile tile) {
		String type = tile.getTypeName();
		return lookup(prefix, type);
	}

	public static String lookup(String key, String type) {
		return PropertyUtil.prefixKey(key, type);
	}

	// Builds the LAST_LEVEL key for the given name
	public static String lookupLastLevel(String key) {
		return PropertyUtil.joinWithUnderscore(key, "LAST_LEVEL");
	}

	public static String numScoreGrades(String type) {
		return lookup("NUM_SCORE_GRADES", decodeKey("LEVELSET", type));
	}

	private PropertyBag store;

	// Counters that are looked up by id, see find
	private Itemset scores;

	public LevelScores(PropertyBag bag, int size) {
		store = bag;
		// The second argument is at least 16: size 5 gives 16, and size 20 gives 40.
		scores = new Itemset(size, Math.max(size * 2, 16), ListSupport.defaultOrder());
	}

	public void add(BoundCounter counter) {
		scores.add(counter);
	}

	/**
	 * Finds the count of items collected with the property specified
	 * 
	 * @param tag
	 *            Counter name for which count of the items collected is desired
	 * @return The last set value from the store, or 0 when there is no store
	 */
	public final int getCount(String tag) {
		if (store == null)
			return 0;
		int answer = store.getIntOr(tag, 0);
		return answer;
	}

	public final BoundCounter find(int id, int decay) {
		// A result of -1 means no counter matches this id and decay, so null is returned.
		int i = ListSearch.indexOf(scores, true, id,decay);
		return (i == -1) ? null : ((BoundCounter) scores.get(i));
	}

	protected final PropertyBag getStore() {
		return store;
	}

	protected final void accumulate(String key, int raw, int finalValue, MatchRule[] matchRules, RuleHandler[] extraRules) {

		// -1 is a sentinel meaning "add raw to what is stored". For example, a stored 3 and a raw
		// 2 give 5. A real total of -1 cannot be passed in directly.
		if (finalValue == -1) {
			int base = getCount(key);
			finalValue = raw + base;
		}

		if (matchRules != null) {

			// Rules can only raise the value. The highest result of any rule wins, and lower
			// results are ignored.
			for (int i = 0; i < matchRules.length; i++) {
				int newValue = matchRules[i].evaluateAll(key, raw, finalValue, extraRules);
				if (newValue > finalValue)
					finalValue = newValue;
			}
		}

		if (store != null)
			store(key, finalValue);
	}

	protected void accumulateKey(ShapeTile tile, String key, int c, MatchRule[] rules, RuleHandler[] extraRules) {
		accumulate(keyFor(key, tile), c, -1, rules, extraRules);
	}

	public void reset() {
		scores.clear();
	}

	// Records the outcome of a finished level
	public void recordLevelResult(MissionBase loc, StatsCollector before, StatsCollector stats, MatchRule[] matchRules, RuleHandler[] extraRules) {

		accumulate("NUM_GAME_WORLDS_FINISHED", 1, -1, matchRules, extraRules);
		int worldIndex = loc.getStage().getLevelId();
		store(decodeKey("LEVEL", "INTID"), worldIndex);

		// Gives 2 when the mission is at its current level, otherwise 1 when the state is 6, and 0
		// for anything else.
		int winState = loc.isAtCurrentLevel() ? 2 : (loc.getCurrentState() == 6 ? 1 : 0);
		store(resultKey, winState);

		// Grades are recorded only when a previous snapshot exists. raw is the rank gain (7 - 4 =
		// 3), but stats.rankSum is passed as finalValue, so the new sum is stored as is rather
		// than added to the old one.
		if (before != null) {
			int change = stats.rankSum - before.rankSum;
			String typeName = numScoreGrades(before.tag);
			accumulate(typeName, change, stats.rankSum, matchRules, extraRules);
		}
	}

	protected void recordDeaths(IntList deaths, MatchRule[] matchRules, RuleHandler[] extraRules) {
		 
		         // Each entry pairs an id with a decay. Entries with no matching counter, or with
		         // a count of 0 or less, add nothing.
		         for (int i=0,count = deaths.size(); i<count; i++){
				 BoundCounter b = find(deaths.idAt(i), deaths.decayAt(i));
				 if (b!=null){
					 ShapeTile tile = b.getSource();
					 int c = b.getCount();
					 if (c > 0){
						 // The key is "NUM_DEAD" prefixed with the tile's type, and c is added to
						 // the count already stored.
						 accumulateKey(tile, "NUM_DEAD", c, matchRules, extraRules);
					 }
				 }
			 }
		
	}
	protected final void store(String key, int val) {
		if (store != null)
			store.setInt(key, val);
	}
 
	 
}
