/*
 * An invisible start-up screen. On update it switches to the ScreenGroup stored under SCREEN_FIRST
 * in the context properties. If that entry is missing or of another type, it switches to a new
 * group of kind 1 built from ScreenConfig 565.
 */
package app.game.screen;

import app.base.engine.core.AppHost;
import app.base.engine.core.ScreenBase;
import app.base.engine.core.ScreenConfig;
import app.base.engine.core.ScreenGroup;
import app.scroll.RenderContext;
import app.render.transform.Transform;
import app.scene2.AbstractScene;

public class AppScreenInit extends ScreenBase
{
	public AppScreenInit( final AppHost host, final int kind, final int arg, final ScreenConfig cfg )
	{
		super( host, kind, arg, cfg );
		setFlag( 3 , 1 );

		setName( "AppScreenInit" );
	}

	@Override
	public void drawLayer( final RenderContext ctx, final Transform xform , final int layer )
	{
		/* draws nothing */
	}

	@Override
	protected void onUpdate( final int tick )
	{
		super.onUpdate( tick );

		final Object existing = this.getContext().getProperties().get( "SCREEN_FIRST" );
		// The instanceof test is also false for null, so a missing property falls back to the
		// default group.
		final ScreenGroup openingScreen = (( existing instanceof ScreenGroup ) ? ( ScreenGroup ) existing : new ScreenGroup( 1 , new ScreenConfig( 565 ) ) );

		this.switchTo( openingScreen );
	}

	@Override
	protected void onSceneCreated( final AbstractScene scene )
	{
		super.onSceneCreated( scene );

		scene.resetBackground();
	}
}
