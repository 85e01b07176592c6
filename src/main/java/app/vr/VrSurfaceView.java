/*
 * Game surface view used as the VR activity's drawing surface. It always reports itself paused and
 * holds the 3D render system that VrAppActivity gives it after creating the app system.
 */
package app.vr;

import android.content.Context;
import android.view.SurfaceHolder;

import app.view.surface.GameSurfaceView;
import app.framework.android.input.device.AndroidInputHandler;
import engine.scroll.SurfaceListener;
import app.render.gl.GlRenderSystem;

public class VrSurfaceView extends GameSurfaceView
{
	private GlRenderSystem gfxSystem;

	public VrSurfaceView(Context context, SurfaceListener surfaceListener, AndroidInputHandler inputManager)
	{
		super(context, surfaceListener, inputManager);
	}

	@Override
	public final boolean isPaused()
	{		
		return true;
	}
	
	public void setGfxSystem3D(GlRenderSystem gfx){
		this.gfxSystem = gfx;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		super.surfaceCreated(holder);
	}
}
