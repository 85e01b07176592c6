/*
 * A screen that uses the base transition holder as its scene. When the root style flag
 * singleSceneScreensNested is set, it also creates a separate scene nested inside a holder of type
 * 518. The constructor sets the holder flags and overlay for the nested case. onStateEvent watches
 * the active scene reach state 100 and then 0, and then finishes the screen. finish prefers a
 * screen the scene has queued, and onDestroy releases the nested scene.
 */
package app.game.screen;

import app.base.engine.core.AppHost;
import app.base.engine.core.ScreenBase;
import app.base.engine.core.ScreenConfig;
import app.base.engine.core.ScreenGroup;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.SceneArgs;
import app.base.engine.state.StateHolder;
import app.dialog.Dialog;

public class AppScreenScene extends ScreenBase
{
	private final AbstractScene activeScene;
	private boolean transitionDone;

	public AppScreenScene( final AppHost host, final int kind, final int arg, final ScreenConfig cfg, final int sceneType, final int sceneProfile )
	{
		/* delegation with default argument */

		this( host, kind, arg, cfg, sceneType, sceneProfile, cfg.getSceneArgs() );
	}

	public AppScreenScene( final AppHost host, final int kind, final int arg, final ScreenConfig cfg, final int sceneType, final int sceneProfile, final SceneArgs sceneArgs )
	{
		// With the nested flag the base builds a 518 holder with profile 0, and the requested type
		// and profile go to createScene instead. For example, sceneType 540 yields a 518 holder
		// plus a 540 scene.
		super( host, kind, arg, cfg, ( host.getRootElement().getStyle().getBoolean( "singleSceneScreensNested" ) ? 518 : sceneType ), ( host.getRootElement().getStyle().getBoolean( "singleSceneScreensNested" ) ? 0 : sceneProfile ), sceneArgs );
		setName( "AppScreenScene" );

		final AbstractScene holder;
		{
			/* create single or nested scene */

			final BaseElement baseElement = host.getRootElement();
			{
				this.activeScene = ( baseElement.getStyle().getBoolean( "singleSceneScreensNested" ) ? createScene( sceneType, sceneProfile, sceneArgs ) : this.getTransitionHolder() );
			}

			holder = this.getTransitionHolder();

			// Everything in this block runs only in the nested case, where activeScene and holder
			// are different objects.
			if ( this.activeScene != holder )
			{
				final boolean canOverlay = this.activeScene.hasOverlay();

				if ( canOverlay )
				{
					final int overlayCoverage = baseElement.getInt( "sceneOverlayControllerBBoxCoverage" );
					this.activeScene.setOverlayCoverage( overlayCoverage );
				}

				final int VISIBLE = 1 << 1;
				final int SPECIAL = 1 << 8;

				holder.setFlags( 3 , VISIBLE );

				// Scene type 556 gets the SPECIAL flag and update mode 5 (bits 0 and 2), and skips
				// the overlay detach branch.
				if ( sceneType == 556 )
				{
					final int SCENE_UPDATE = 1 << 0;
					final int SCENE_DRAW = 1 << 2;

					holder.setFlags( 3 , SPECIAL );
					holder.setUpdateMode( SCENE_UPDATE | SCENE_DRAW );
				}
				else if ( canOverlay && this.activeScene.getOverlayId() != -1 && this.activeScene.isOverlayShared() )
				{
					holder.resetBackground();
					this.activeScene.detachOverlay();
				}

				final Dialog dialog = this.getDialog();

				if ( dialog != null && this.activeScene.isFullscreen() )
				{
					final int VISIBILITY_TARGETS = 0x01800000;
					dialog.setFlags( 3 , VISIBILITY_TARGETS );
				}
			}
		}
	}

	@Override
	public boolean finish( final int flags )
	{
		final AbstractScene scene = this.getScene();
		final ScreenGroup queued = scene.getQueuedScreen();

		// A queued screen is taken only when no next screen is set yet; returning true skips the
		// base finish.
		if ( queued != null && this.getNextScreen() == null )
		{
			this.switchTo( queued );
			return true;
		}

		return super.finish( flags );
	}

	@Override
	public void onStateEvent( final StateHolder ctx, final int startState, final int endState )
	{
		super.onStateEvent( ctx, startState, endState );

		if ( ctx == this.activeScene )
		{
			final int STATE_DONE = 100;
			final int STATE_IDLE = 0;

			// transitionDone latches on 100 and is never cleared, so each later move to state 0
			// calls finish with flags 1.
			if ( endState == STATE_DONE )
			{
				this.transitionDone = true;
			}
			else if ( endState == STATE_IDLE && this.transitionDone )
			{
				this.finish( 1 );
			}
		}
	}

	@Override
	public AbstractScene getScene()
	{
		/* single or nested scene */

		return this.activeScene;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Only a scene created by this class is released; the holder is left to the base class.
		if ( this.getTransitionHolder() != this.activeScene )
		{
			this.releaseScene( this.activeScene );
		}
	}
}
