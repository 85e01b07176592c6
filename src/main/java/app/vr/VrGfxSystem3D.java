/*
 * Adapts the GL 3D graphics system to stereo rendering into a surface view supplied by the
 * activity. Its settings request stereo type 3, the backend is a StereoDispatcher, and feature 16
 * is enabled on the renderer after base setup. Each display surface is a GlViewRenderer built for
 * the stored view and initialized before it is returned.
 */
package app.vr;

import app.framework.android.display.gl.impl.view.GlViewRenderer;
import app.framework.android.display.gl.impl.view.GlViewRendererFactory;
import app.framework.android.display.gl.impl.view.system.GlGfxSystem3D;
import app.view.surface.GameSurfaceView;
import app.android.AndroidAppSystem;
import property.bag.PropertyBag;
import engine.scroll.SurfaceListener;
import engine.scroll.DisplaySurface;
import app.morph.Renderer3D;
import app.touch.gesture.InputManager;
import app.render.gl.BaseDispatcher;
import app.render.gl.HandleRef;
import app.framework.graphics.opengl.gles.core.render.dispatch.StereoDispatcher;

public class VrGfxSystem3D extends GlGfxSystem3D
{
	private GameSurfaceView surfaceView;
	
	public VrGfxSystem3D(AndroidAppSystem displayHost)
	{
		super(displayHost);
	}
	
	/**
	 * Must be called before createSurface, which passes this view to the renderer factory;
	 * VrAppActivity does so right after construction.
	 */
	public void setSurfaceView(GameSurfaceView surfaceView){
		this.surfaceView = surfaceView;
	}
	
	@Override
	protected void initState(PropertyBag config)
	{
		super.initState(config);
		
        config.setInt("stereo3DType", 3);
	}
	
	@Override
	protected DisplaySurface createSurface(SurfaceListener camera, InputManager inputManager, int image)
	{
		GlViewRenderer renderer = GlViewRendererFactory.create(this, camera, image, surfaceView);
        renderer.initialize();
        return renderer;
	}
	
	@Override
	public HandleRef createSurfaceFor(Object surface)
	{
		return null;
	}

	@Override
	protected BaseDispatcher createBackend()
	{
		return new StereoDispatcher();
	}	
	
	@Override
	protected void setupGfxSystem()
	{
		super.setupGfxSystem();
        
        ((Renderer3D)getRenderer()).enableFeature(16);
	}
	
	@Override
	public boolean supportsFeature(boolean isList)
	{
		return true;
	}
}
