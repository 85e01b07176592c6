/*
 * An ad rule tied to requirement 556. It holds only at the very start of a level, when the active
 * mission has zero elapsed time and zero attempts, and the stats counter under
 * LevelScores.resultKey has reached minCount.
 */
package app.game.screen;

import app.base.engine.ads.AdEvent;
import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdvertManager;
import app.base.engine.ads.RuleBase;
import app.base.engine.core.Requirement;
import app.util.IntList;
import game.level.LevelScores;
import game.level.MissionBase;

public class MinCountRule extends RuleBase
{
	private int minCount;

	public MinCountRule( final AdvertManager core, final IntList adFilter, final int minCount )
	{
		super( core, adFilter, new Requirement[] { new Requirement( 556 , -2 ) } );
		this.minCount = minCount;
	}

	@Override
	protected boolean isSatisfied( final AdEvent tag, final AdPlacement match )
	{
		final GameScreen screenState = ( GameScreen ) this.getManager().getApp().getCore();

		final GameState state = ( GameState ) screenState.getState();
		final String k = LevelScores.resultKey;

		if ( state.getLevel() == null )
		{
			return false;
		}

		final MissionBase mission = state.getLevel().getActiveScene();

		if ( mission.getElapsedTime() != 0L || mission.getAttempts() != 0 )
		{
			return false;
		}

		// With minCount 0, any non-negative count passes and the fresh-start check decides. With
		// 1, at least one stored result is needed.
		final int results = state.getStats().getInt( k );
		final boolean pastResultMatches = ( results >= this.minCount );

		return pastResultMatches;
	}
}
