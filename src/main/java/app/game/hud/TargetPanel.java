/*
 * Touch target for the HUD, tied to a LevelScene. Events from pool index 16 or 1 use the bomb
 * power and claim the event, index 8192 goes to the tilt sprite as motion, and other pending
 * events go there as touches. The controller setup depends on whether stereo 3D is active.
 */
package app.game.hud;

import app.control.SceneController;
import app.entity.LevelScene;
import app.touch.gesture.PendingEvent;
import app.touch.gesture.PointerTransform;
import app.pool.Recyclable;
import app.scene2.HighlightShape;

public class TargetPanel
	extends HighlightShape {

	public TargetPanel( HudScene document, int nodeId, int frameId){
	    super( document, nodeId, frameId);
	    final SceneController controller = getController();
	    if( document.getApp().isStereo3DActive()){
		controller.setRange( 1, 15);
	    } else {
	    	controller.setMask( 0x10004);
	    	controller.addFlags( 0x400000);
	    }
	}

	private TiltPlayerSprite getGameState(){
    	    // Fails with a ClassCastException unless the current dialog helper is a
    	    // TiltPlayerSprite.
    	    return (TiltPlayerSprite)(getHost().getApp().getCore().getDialogState().getHelper());
    	}

	@Override
    	public void begin( final Recyclable event){
    	    final int poolIndex = event.poolIndex;
	    if( poolIndex == 16 || poolIndex == 1){
	        // Needs setTarget to have been called first; createTargetPanel does this.
	        target.useBombPower();
		event.setOwner( this);
    	    } else if( poolIndex == 8192){
    	    	getGameState().handleMotionEvent( (PointerTransform)event);
    	    } else if( event instanceof PendingEvent){
		getGameState().handleTouchEvent( (PendingEvent)event);
	    }
	}

	private LevelScene target;

	public void setTarget( LevelScene target){
	    this.target = target;
	}
}
