/*
 * An ad rule that holds once, in any segment of the current WorldSession, the level at index
 * minLevel exists and is completed.
 */
package app.game.screen;

import app.base.engine.ads.AdEvent;
import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdvertManager;
import app.base.engine.ads.RuleBase;
import app.base.engine.core.Requirement;
import app.util.IntList;
import game.level.CompositeNode;
import game.level.WorldSession;

public class LevelThresholdRule extends RuleBase
{
	private final int minLevel;

	public LevelThresholdRule( final AdvertManager core, final int minLevel )
	{
		// The short form passes -2 for both filter entries, the type and the priority.
		this( core, IntList.of( -2, -2 ), -2, -2, minLevel );
	}

	public LevelThresholdRule( final AdvertManager core, final IntList adFilter, final int type, final int priority, final int minLevel )
	{
		super( core, adFilter, new Requirement[] { new Requirement( type, priority ) } );
		this.minLevel = minLevel;
	}

	@Override
	protected boolean isSatisfied( final AdEvent event, final AdPlacement match )
	{
		final GameScreen screenState = ( GameScreen ) this.getManager().getApp().getCore();
		final Object state = screenState.getLevel();

		// With no level object the rule is not satisfied.
		if ( state != null )
		{
			final WorldSession worlds = ( WorldSession ) state;
			final int count = worlds.getSegmentCount();

			for ( int i = 0; i < count; i++ )
			{
				final CompositeNode chunk = worlds.getSegment( i );

				// The count check keeps getLevel in range. With minLevel 2, a two-level segment is
				// skipped and a three-level segment has its third level tested.
				if ( chunk.getLevelCount() > this.minLevel && chunk.getLevel( this.minLevel ).isCompleted() )
				{
					return true;
				}
			}
		}

		return false;
	}
}
