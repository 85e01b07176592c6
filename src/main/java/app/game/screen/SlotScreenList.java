/*
 * An advert manager that, when built, creates one AdNode for each slot type from 1610 to 1613 and
 * registers those whose size is above zero. It then adds MinCountRules for slots 1612 and 1611.
 * createNode attaches requirements per slot, and addDependentRule adds a DependentRule for slot
 * 1612 when its node requires 536.
 */
package app.game.screen;

import ads.mediation.core.AdFormats;
import app.base.engine.ads.AdNode;
import ads.mediation.core.AdvertManager;
import app.base.engine.ads.DependentRule;
import app.engine.core.AppBase;
import app.base.engine.core.Requirement;
import app.util.IntList;

public class SlotScreenList extends AdvertManager
{
	public SlotScreenList( final AppBase host )
	{
		super( host );

		for ( int i = 0; i < 4; i++ )
		{
			final int TYPE_MIN = 1610;

			// i from 0 to 3 covers slot types 1610, 1611, 1612 and 1613.
			final int adSlot = ( TYPE_MIN + i );
			final int slotIndex = 0;

			final AdNode container = this.createNode( adSlot , slotIndex );

			if ( container.size() > 0 )
			{
				this.addRule( container );
				this.addDependentRule( adSlot , slotIndex , container );
			}
		}

		final MinCountRule ruleLevelEnd = this.createRule( 1612 , 0 );
		final MinCountRule rulePause = this.createRule( 1611 , 0 );

		if ( ruleLevelEnd != null )
		{
			this.addRule( ruleLevelEnd );
		}
		if ( rulePause != null )
		{
			this.addRule( rulePause );
		}
	}

	protected MinCountRule createRule( final int adSlot, final int priority )
	{
		// Video kinds need at least one stored result before the rule passes; other kinds pass
		// with a count of zero.
		final int minCount = AdFormats.isVideoKind( adSlot , priority ) ? 1 : 0;

		return new MinCountRule( this, IntList.of( adSlot , priority ), minCount );
	}

	protected void addDependentRule( final int adSlot, final int priority, final AdNode container )
	{
		if ( adSlot == 1612 && container.hasRequirement( 536 , -2 ) )
		{
			final DependentRule rule = new DependentRule( this, 1612, 536, -2, 1, 2 );
			this.addRule( rule );
		}
	}

	protected AdNode createNode( final int adSlot, final int priority )
	{
		final AdNode node = new AdNode( this, IntList.of( adSlot , priority ), null );

		// Slots 1612 and 1611 require 556 and slot 1610 requires 555, all at priority -2; slot
		// 1613 gets no requirement here.
		if ( adSlot == 1612 )
		{
			node.addRequirements( new Requirement[] { new Requirement( 556 , -2 ) } );
		}
		else if ( adSlot == 1611 )
		{
			final int SHOW_SCREEN = 556;

			node.addRequirements( new Requirement[] { new Requirement( SHOW_SCREEN , -2 ) } );
		}
		else if ( adSlot == 1610 )
		{
			final int SHOW_LEVEL_TITLE = 555;

			node.addRequirements( new Requirement[] { new Requirement( SHOW_LEVEL_TITLE , -2 ) } );
		}

		return node;
	}
}
