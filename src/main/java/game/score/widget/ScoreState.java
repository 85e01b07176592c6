/*
 * Element parameters that carry a level's StatsCollector. copy goes through the copy constructor,
 * so the copy keeps the same StatsCollector reference.
 */
package game.score.widget;

import app.scene2.ElementParams;
import game.level.CompositeNode;
import game.level.StatsCollector;

public class ScoreState extends ElementParams {
	

	public final StatsCollector levelRecord;

	
	public ScoreState(CompositeNode s, StatsCollector stats) {
		 node = s;
		 levelRecord = stats;
	}
	
	public ScoreState(ScoreState copyExisting) {
        super(copyExisting);
        this.levelRecord = copyExisting.levelRecord;
	}

	@Override
	public Object copy() {
		return new ScoreState(this);
	}

	

}
