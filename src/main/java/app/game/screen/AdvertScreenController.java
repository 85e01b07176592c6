/*
 * Builds the advert and menu entries for the game's screens on top of BasicAdvertSystem and
 * decides which one a query gets. The constructor gives the base a RequestFactory and the host's
 * session handler, then adds children from the given specs. createChild turns each spec into a
 * TextAd or StaticAd by its type code. After setup, onSetupDone finds the children of types 1613,
 * 1612, 1611 and 1610 and registers loaded entries under them, keeping the per-set slot ids in
 * slotIds. pickKind later maps a query's slot and screen id to a result and removes entries that
 * should not show there.
 */
package app.game.screen;

import app.base.engine.ads.AdEvent;
import ads.mediation.core.AdItem;
import ads.mediation.core.AdPlacement;
import ads.mediation.core.AdQuery;
import ads.mediation.core.AdSlot;
import ads.mediation.core.AdSpec;
import ads.mediation.core.AdUnit;
import ads.mediation.impl.BasicAdvertSystem;
import ads.mediation.impl.IndexedAd;
import ads.mediation.impl.LoadedAd;
import app.base.engine.ads.impl.StaticAd;
import app.base.engine.ads.impl.TextAd;
import app.engine.core.AppBase;
import app.engine.core.MenuStack;
import app.base.engine.core.ScreenBase;
import game.template.LevelSetTemplate;
import app.base.engine.social.SocialClient;
import app.text.StringUtil;

public class AdvertScreenController extends BasicAdvertSystem
{
	/**
	 * Each id is drawn from AdPlacement.nextId when the class initialises; onSetupDone and
	 * pickKind use them as keys for addLoaded and removeEntry.
	 */
	protected static final int ID_MENU_ENTRY = AdPlacement.nextId();

	protected static final int ID_FACEBOOK = AdPlacement.nextId();
	protected static final int ID_TWITTER = AdPlacement.nextId();
	protected static final int ID_RESERVED = AdPlacement.nextId();
	protected static final int ID_GOOGLE = AdPlacement.nextId();

	protected static final int ID_AMAZON = AdPlacement.nextId();
	protected static final int ID_REMOVE_ADVERTS = AdPlacement.nextId();
	protected static final int ID_STEREOSCOPIC_3D = AdPlacement.nextId();
	protected static final int ID_SKELETON_KEY = AdPlacement.nextId();

	protected static final int ID_LEVEL_END_ENTRY = AdPlacement.nextId();
	protected static final int ID_LEVEL_ITEM = AdPlacement.nextId();
	protected static final int ID_PAUSE_ITEM = AdPlacement.nextId();

	private final AppBase host3;

	/**
	 * Slot ids of the per-set IndexedAd entries made in onSetupDone; it stays null when that block
	 * is skipped, and pickKind checks for this before removing them.
	 */
	private int[] slotIds;

	private int pageLimit = 5;
	private float fadeRatio = 0.5f;

	public AdvertScreenController( final AppBase host, final AdSpec[] adDefs )
	{
		super( ( new RequestFactory( host ) ), ( host.getSessionHandler() ),530);
		this.host3 = host;

		if ( adDefs != null )
		{
			this.addChildren( adDefs );
		}
	}

	/**
	 * Adds an entry only when the scene system finds a client for the network name and its id is
	 * not -1; otherwise the slot is left without an entry.
	 */
	private void addSocialLogin( final int slot, final String network )
	{
		final SocialClient client = this.host3.getSceneSystem().findButton( network );

		if ( client != null && client.getId() != -1 )
		{
			/* add social login entry */

			final LoadedAd ad = new LoadedAd( this, findChildAt( 1613 ), slot, client, 1660 , 0 );
			this.addLoaded( ad );
		}
	}

	/**
	 * Any type code other than 1613, 1612, 1611 or 1610 gets no child (null).
	 */
	@Override
	protected AdUnit createChild( final AdSpec spec )
	{
		final int adTargetType = spec.getType();

		switch ( adTargetType )
		{
			case 1613:
			{
				final TextAd ad = new TextAd( this, adTargetType, spec.getKey(), spec.getValue() );
				return ad;
			}
			case 1611:
			case 1612:
			{
				final StaticAd ad = new StaticAd( this, adTargetType, spec.getKey(), spec.getValue() );
				return ad;
			}
			case 1610:
			{
				final StaticAd ad = new StaticAd( this, adTargetType, spec.getKey(), spec.getValue() );
				// Type 1610 gets the same StaticAd as 1611 and 1612, plus flag bit 4 (value 16).
				ad.setFlags( ( 1 << 4 ) );

				return ad;
			}
		}

		return null;
	}

	@Override
	protected void onSetupDone()
	{
		super.onSetupDone();

		final MenuStack stack = this.host3.getDialogs();

		final AdUnit menu = this.findChildAt( 1613 );
		final AdUnit screen = this.findChildAt( 1612 );

		final AdUnit pause = this.findChildAt( 1611 );
		final AdUnit level = this.findChildAt( 1610 );

		if ( menu != null )
		{
			if ( stack != null )
			{
				throw null;
			}

			/* add social links */

			this.addSocialLogin( ID_FACEBOOK , "FACEBOOK" );
			// Each of the four networks is tried separately, so any subset of them can end up with
			// entries.
			this.addSocialLogin( ID_TWITTER , "TWITTER" );
			this.addSocialLogin( ID_GOOGLE , "GOOGLE" );
			this.addSocialLogin( ID_AMAZON , "AMAZON" );
		}

		if ( stack != null && screen != null )
		{
			throw null;
		}

		if ( this.getAdvertSystem() != null )
		{
			if ( stack != null )
			{
				throw null;
			}

			if ( screen != null )
			{
				this.handleFailure( ID_REMOVE_ADVERTS, screen, 0, "remove_adverts" );

				this.handleFailure( ID_SKELETON_KEY, screen, 0, "skeleton_key_levelset" );

				this.handleFailure( ID_STEREOSCOPIC_3D, screen, 0, "stereoscopic_3d" );
			}
		}

		// One IndexedAd is made per collected string, each with a fresh slot id and its position
		// i; three strings give indices 0, 1 and 2 under the 1612 child.
		final String[] sets = StringUtil.collectStrings( this.cache, 1869951024, 0 );

		if ( sets != null && this.host3.getUiFactory().findResource( 597 , 0 ) != null )
		{
			/* one entry per level pack */

			final int adCount = sets.length;
			final int[] slots = new int[ adCount ];

			for ( int i = 0; i < adCount; i++ )
			{
				slots[ i ] = AdPlacement.nextId();
				final IndexedAd ad = new IndexedAd( this, screen, slots[ i ], 1656 , 0 , i );

				this.addLoaded( ad );
			}

			this.slotIds = slots;
		}

		// The pause and level children each get one AdItem under a fixed id, and only if that
		// child exists.
		if ( pause != null )
		{
			final AdItem ad = new AdItem( this, pause, ID_PAUSE_ITEM, 1658 , 0  );
			this.addLoaded( ad );
		}

		if ( level != null )
		{
			final AdItem ad = new AdItem( this, level, ID_LEVEL_ITEM, 1659 , 0 );
			this.addLoaded( ad );
		}
	}

	/**
	 * Slot 1613 gives RESULT_SETTINGS when settings apply to the screen id, or RESULT_SCREEN for
	 * screen 556. Slot 1612 prunes entries and gives RESULT_LEVEL_END when slotIds is set. Slots
	 * 1611 and 1610 give the pause and level item ids. Every other case returns -1.
	 */
	@Override
	protected int pickKind( final AdQuery query )
	{
		final AdEvent tag = ( AdEvent ) query;
		final LevelSetTemplate set = this.getAdvertSystem();
		this.host3.isFirstRun();

		if ( set != null )
		{
			throw null;
		}

		final int screenId = tag.screenId;
		final int menu = tag.slot;

		int result = -1;

		if ( menu == 1613 )
		{
			if ( this.isSettingsEnabled( screenId ) )
			{
				/* remove login requests */

				this.removeEntry( ID_GOOGLE );
				this.removeEntry( ID_AMAZON );
				this.removeEntry( ID_FACEBOOK );
				this.removeEntry( ID_TWITTER );
				this.removeEntry( ID_MENU_ENTRY );

				result = AdPlacement.RESULT_SETTINGS;
			}
			else if ( screenId == 556 )
			{
				result = AdPlacement.RESULT_SCREEN;
			}
		}
		else if ( menu == 1612 )
		{
			final ScreenBase screen = tag.getScreen();

			// Pruning happens only while there is no screen or it is not finishing; a finishing
			// screen falls through to -1.
			if ( screen == null || !screen.isFinishing() )
			{
				final int entry = ID_LEVEL_END_ENTRY;

				// The level-end entry is removed only if it is cached and isLocked says so.
				if ( this.getCachedAd( entry ) != null && this.isLocked( this.getScreenState().getApp() ) )
				{
					this.removeEntry( entry );
				}

				if ( this.slotIds != null )
				{
					for ( int i = 0; i < this.slotIds.length; i++ )
					{
						/* remove level pack entries */

						this.removeEntry( this.slotIds[ i ] );
					}

					// This early return needs slotIds; without it the 1612 case also ends with -1.
					return AdPlacement.RESULT_LEVEL_END;
				}
			}
		}
		else if ( menu == 1611 )
		{
			result = ID_PAUSE_ITEM;
		}
		else if ( menu == 1610 )
		{
			result = ID_LEVEL_ITEM;
		}

		return result;
	}

	/**
	 * Casts the host's core to GameScreen, so a core of any other type throws ClassCastException
	 * here.
	 */
	protected final GameScreen getScreenState()
	{
		return ( GameScreen) this.host3.getCore();

	}

	protected boolean isLocked( final AppBase app )
	{
		if (app.getDialogs( ) != null )
		{
			throw null;
		}
		return false;
	}

	/**
	 * Only id 551 can enable settings. Then true comes back only when the SETTINGS_SCREEN_ENABLED
	 * property is false; the local name skipSettings holds that property value as it is.
	 */
	protected boolean isSettingsEnabled( final int id )
	{
		switch ( id )
		{
			case 551:
			{
				final GameScreen screenState = this.getScreenState();
				{
					final boolean skipSettings = screenState.getProperties().getBoolean( "SETTINGS_SCREEN_ENABLED" );

					if ( skipSettings )
					{
						return false;
					}
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * The row an ad slot is shown at.
	 */
	protected int slotIndex( final AdSlot slot )
	{
		return slot.getIndex();
	}

	@Override
	protected void flushPending()
	{
		super.flushPending();
	}
}
