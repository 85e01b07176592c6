/*
 * Configures the Android app system for VR. It sets two startup flags, a frame rate setting of 72
 * and a custom startup, uses TrackedControllersApp as the input stage, and switches the event bus
 * to queued mode when it is a KeyEventQueue.
 */
package app.vr;

import app.android.AndroidAppSystem;
import app.engine.core.Platform;
import property.bag.PropertyBag;
import app.game.hud.ResourceTree;
import app.framework.core.events.KeyEventQueue;
import app.touch.gesture.InputManager;

public class VrAppSystem extends AndroidAppSystem
{
    public VrAppSystem(Platform displayHost)
    {
        super(displayHost);        
        this.setFlag(32);
        this.setFlag(64);
    }
    
    @Override
    protected void initSettingDefaults(PropertyBag config)
    {
    	super.initSettingDefaults(config);
    	
    	config.setInt("FRAME_RATE_MAX", 72);
    }
    
    @Override
    public final boolean isCustomStartup()
    {
    	return true;
    }   
    
	@Override
	public InputManager createStage()
	{
		return new TrackedControllersApp(this, getActivity());
	}

	@Override
	public ResourceTree createEventBus()
	{
		ResourceTree eventBus = super.createEventBus();
		if (eventBus instanceof KeyEventQueue)
		{
			((KeyEventQueue)eventBus).setQueued(true);
		}
		
		return eventBus;
	}
}
