/*
 * Hosts the app inside a native VR activity. onCreate builds one VrAppSystem and wires it to the
 * surface view this class created. Lifecycle, focus, permission, activity-result and back-key
 * events are forwarded to it, each skipped while it is null. The base activity calls onProcess
 * every frame to resize, set the camera, drive controllers and update, and onRender once per eye.
 * Platform factories supply the 2D, 3D, media, display and analytics parts.
 */
package app.vr;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.view.ActivityHost;
import app.view.surface.BitmapRendererFactory;
import app.framework.android.media.AndroidMediaManager;
import app.android.AndroidAppSystem;
import ads.mediation.core.AdvertManager;
import app.billing.Billing;
import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.engine.core.MenuStack;
import app.engine.core.Platform;
import app.game.hud.ResourceTree;
import app.engine.framework.render.Display;
import app.render.frame.RendererBase;
import app.morph.Tween;
import app.morph.SceneRenderer;
import com.app.engine.media.MediaManager;
import app.base.engine.social.SocialClient;
import game.template.LevelSetTemplate;
import app.scene2.BaseElement;
import app.touch.gesture.render.RenderState;
import app.scene4.BaseNode;
import app.render.gl.GlRenderSystem;

import com.lorletix.sdk.vrcubeworldsv.GLES3JNIActivity;

public abstract class VrAppActivity extends GLES3JNIActivity implements Platform
{
	private static final String CLASSNAME = "AppNativeActivityOVR";
	private AndroidAppSystem m_appSystem;
	private VrSurfaceView m_surfaceView;
	/**
	 * Set when the application pauses. The next onProcess clears it and resumes systems once a
	 * frame has been updated.
	 */
	private boolean m_bUniversalMenuPauseEnabled;

	public final AppBase getApp(){
		return m_appSystem;
	}

	@Override
	public abstract AppCore createAppCore(AppBase appSystem);
	
	@Override
	public abstract int getAppStoreAppID();

	@Override
	protected SurfaceView createSurfaceView()
	{
		// If this runs before onCreate builds the app system, getApp() passes null here, and
		// onCreate attaches the system afterwards through setListener.
		m_surfaceView = new VrSurfaceView(this, getApp(), null);
		return m_surfaceView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		super.surfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.surfaceChanged(holder, format, width, height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The guard keeps one app system per activity instance. The view is wired only if
		// createSurfaceView has already run.
		if (m_appSystem == null)
		{
			m_appSystem = new VrAppSystem(this);
			if (m_surfaceView != null){
				m_surfaceView.setListener(m_appSystem, false);
				m_surfaceView.setGfxSystem3D((GlRenderSystem)m_appSystem.getGfx3D());
			}
			m_appSystem.start2();
		}
	}

	@Override
	public void onBackPressed()
	{
		if (m_appSystem != null)
		{
			m_appSystem.handleBackPressed();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		m_appSystem.suspend();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		
		m_appSystem.resume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (m_appSystem != null)
		{
			m_appSystem.checkStart();
			// Clearing the field makes every later callback that checks for null skip forwarding.
			m_appSystem = null;		
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (m_appSystem != null)
		{
			m_appSystem.resumeSystems();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (m_appSystem != null)
		{
			m_appSystem.suspendSystems();
		}
	}
	
	@Override
	public void onApplicationPause(boolean isPaused)
	{
		super.onApplicationPause(isPaused);
		
		// Only a pause suspends here; the matching resume happens in onProcess through
		// m_bUniversalMenuPauseEnabled.
		if (m_appSystem != null && isPaused)
		{
			m_appSystem.suspendSystems();
			m_bUniversalMenuPauseEnabled = true;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		if (m_appSystem != null)
		{
			m_appSystem.setFullscreen(hasFocus);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (m_appSystem != null)
		{
			m_appSystem.dispatchActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void notifyAppDestroyed()
	{
		if (m_appSystem != null)
		{
			m_appSystem.setStopped();
		}
	}

	@Override
	public void initApp(AppBase appSystem)
	{
	}

	/**
	 * Returning null here and in the purchase, social, physics and app store factories means none
	 * of those services is provided.
	 */
	@Override
	public AdvertManager createAdvertManager(AppBase appSystem)
	{
		return null;
	}
	
	@Override
	public LevelSetTemplate createPurchaseManager(AppBase appSystem)
	{
		return null;
	}
	
	@Override
	public Billing createAnalyticsTracker(ResourceTree eventBus)
	{
		return new Billing(eventBus);
	}

	@Override
	public SocialClient createSocialClient(AppBase appSystem, String appName)
	{
		return null;
	}

	@Override
	public Display createDisplay()
	{
		return new ActivityHost(this, false, false);
	}

	@Override
	public RendererBase createGfxSystem2D(AppBase appSystem)
	{
		return new BitmapRendererFactory(appSystem, getApplicationContext());
	}

	@Override
	public SceneRenderer createGfxSystem3D(AppBase appSystem)
	{
		VrGfxSystem3D gfx = new VrGfxSystem3D((AndroidAppSystem)appSystem);		
		gfx.setSurfaceView(m_surfaceView);
		return gfx;		
	}

	@Override
	public MediaManager createMediaManager(AppBase appSystem)
	{
		return new AndroidMediaManager(appSystem, getApplicationContext());
	}

	@Override
	public BaseNode createPhysicsManager()
	{
		return null;
	}

	@Override
	public MenuStack createAppStore()
	{
		return null;
	}

	@Override
	public BaseElement createUIFactory(AppBase appSystem)
	{
		return appSystem.createDefaultCanvas(false);
	}
	
	@Override
	public int onProcess(final double time, final int width, final int height, int[] args1, final float[] args2, final float[] quatArray)
	{
		super.onProcess(time, width, height, args1, args2, quatArray);

		// m_appSystem is used without a null check, so frames must arrive only between onCreate
		// and onDestroy.
		AppCore appCore = m_appSystem.getCore();
		
		if (appCore != null)
		{
			// resize the app when the eye buffer size differs from its viewport
			RenderState stage = RenderState.obtain();
			appCore.copyScreenRect(stage);
			// Example: if the core rect is 0,0,1024,1024 and the eye buffer is 1440x1584, matches
			// fails and onSizeChanged(1440, 1584) is called.
			if (!stage.matches(0, 0, width, height))
			{
				m_appSystem.onSizeChanged(width, height);
			}
			RenderState.release();
		}
		
		SceneRenderer renderer = (SceneRenderer)m_appSystem.getGfx3D();
		Tween camera = renderer.getBufferPool();
		
		// quatArray holds the head pose at 0..6, eight bounds values at 7..14 and a target at 15.
		// The bounds are passed with 9/10 and 13/14 swapped.
		camera.setBounds(quatArray[7], quatArray[8],quatArray[10], quatArray[9], quatArray[11], quatArray[12], quatArray[14], quatArray[13]);
		camera.setTarget(quatArray[15]);
		
		int buttons = 0;
		
		// getStage returns the InputManager made by VrAppSystem.createStage, which is a
		// TrackedControllersApp, so the cast holds.
		TrackedControllersApp appUI = (TrackedControllersApp)m_appSystem.getStage();
		appUI.processInput(quatArray, args1, args2);
		
        m_appSystem.updateFrame();
		
		// The resume comes only after a full frame update following a pause reported by
		// onApplicationPause.
		if (m_bUniversalMenuPauseEnabled)
		{
			m_bUniversalMenuPauseEnabled = false;
			m_appSystem.resumeSystems();
		}
		
		// Bit 0 of the returned mask is set only when the button flag is exactly 1; any other
		// value returns 0.
		if (appUI.getButtonFlag() == 1)
		{
			buttons |= 1;
		}
		
		return buttons;
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {   
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (m_appSystem != null)
        {
    		m_appSystem.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	@Override
	public void onRender(int index)
	{
		super.onRender(index);	
		
		SceneRenderer renderer = (GlRenderSystem)m_appSystem.getGfx3D();
		
		// Index 0 is the first eye; any other index is treated as the second.
		boolean start = (index == 0);
		boolean isLooping = !start;

		// the first eye renders with priority 0, the other with 1
		renderer.setPriority(isLooping?1:0);		
		m_appSystem.pauseInternal(start ? Boolean.TRUE : Boolean.FALSE);
	}
}
