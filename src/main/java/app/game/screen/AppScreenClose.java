/*
 * A closing screen that paints the style's default background color on each layer and asks its
 * owner to close from every update.
 */
package app.game.screen;

import app.base.engine.core.AppHost;
import app.base.engine.core.ScreenBase;
import app.base.engine.core.ScreenConfig;
import app.scroll.RenderContext;
import app.render.transform.Transform;
import app.scene2.AbstractScene;

public class AppScreenClose extends ScreenBase
{
	private final int backgroundColor;

	public AppScreenClose( final AppHost host, final int kind, final int arg, final ScreenConfig cfg )
	{
		super( host, kind, arg, cfg );

		// Read once at construction, so later style changes do not reach this screen.
		this.backgroundColor = getRoot().getStyle().getInt( "colorBackgroundDefault" );

		setName( "AppScreenClose" );
	}

	@Override
	public void drawLayer( final RenderContext ctx, final Transform xform , final int layer )
	{
		ctx.fill( this.backgroundColor );
	}

	@Override
	protected void onUpdate( final int tick )
	{
		super.onUpdate( tick );

		// Runs after the base update, so the close comes once the base has handled the tick.
		this.getOwner().close();
	}

	@Override
	protected void onSceneCreated( final AbstractScene scene )
	{
		super.onSceneCreated( scene );

		scene.resetBackground();
	}
}
