package app.game.hud;

import app.entity.LevelScene;
import app.pool.Recyclable;
import app.render.frame.SpriteFrame;

/**
 * A HUD power button: 611 heals, 612 repairs (arming the hero) and 613 slows. A press uses the
 * power on the game; a used power shows the button selected, at full opacity, until cleared.
 */
public class StateIconWidget
	extends SpriteFrame {

	private final int powerId;
	private LevelScene game;
	private boolean selected;

	public StateIconWidget( HudScene document, int nodeId, Object image){
	    super( document, nodeId);
	    powerId = nodeId;
	    placeAt( image, 0, 1.0f, 0.5f, 0.5f);
	    setSelected( false);
	}

	public void setGame( LevelScene game){
	    this.game = game;
	}

	public boolean isSelected(){
	    return selected;
	}

	public void setSelected( boolean selected){
	    this.selected = selected;
	    setOpacity( selected ? 255 : 160);
	}

	/**
	 * Pool index 16 or 1 is a press, as in TargetPanel; the button then owns the event.
	 */
	@Override
	public void begin( final Recyclable event){
	    if( game == null || (event.poolIndex != 16 && event.poolIndex != 1))
		return;
	    final boolean used;
	    switch( powerId){
	    case 611:
		used = game.useHealPower();
		break;
	    case 612:
		used = game.useRepair();
		break;
	    default:
		used = game.useSlowPower();
		break;
	    }
	    if( used)
		setSelected( true);
	    event.setOwner( this);
	}
}
