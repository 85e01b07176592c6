package app.game.hud;

import app.entity.LevelScene;
import app.render.frame.Frame;
import app.render.frame.SpriteFrame;
import app.scene.LayoutNode;

/**
 * The HUD radar: the radar face, a dot for the hero at its centre and a pointer that turns with
 * the hero's angle on every update.
 */
public class RadarWidget
	extends LayoutNode {

	private final SpriteFrame pointer;
	private LevelScene game;

	public RadarWidget( HudScene document, Frame radar, Frame dot, Frame pointer){
	    super( document, 609);
	    initChildrenWithSpacing( 3, false);
	    setChildAt( 0, sprite( document, radar));
	    setChildAt( 1, sprite( document, dot));
	    this.pointer = sprite( document, pointer);
	    setChildAt( 2, this.pointer);
	}

	private static SpriteFrame sprite( HudScene document, Frame frame){
	    final SpriteFrame node = (SpriteFrame)document.adopt( new SpriteFrame( document, 609));
	    node.setFrame( frame, 0, 1.0f, 0.5f, 0.5f);
	    return node;
	}

	public void setGame( LevelScene game){
	    this.game = game;
	}

	@Override
	protected void onEvent( int delta){
	    super.onEvent( delta);
	    if( game != null)
		pointer.getMarkedBounds().setVector4( game.getHero().getAngle(), 0.0f, 0.0f, 1.0f);
	}
}
