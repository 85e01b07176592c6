/*
 * In-game HUD screen. createRoot fills numbered slots of layout node 10, onBoundsUpdated places
 * them using the scene's scale, and tick refreshes them through updateHud on every frame. The
 * slots are fixed by number across all three methods: 1 to 3 buttons, 5 radar, 6 level info, 7
 * wave timer, 8 score counter and 9 mode text. Slots 1 to 3, 7 and 8 are filled only under certain
 * conditions, so code that uses them checks for null.
 */
package app.game.hud;

import app.entity.LevelScene;
import app.entity.Turret;
import app.entity.UnitType;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.render.math.Vector3;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.SceneArgs;
import app.scroll.Orientation;
import app.render.frame.TextBlock;
import app.text.label.OptionList;
import game.score.widget.CounterWidget;

public class ScoreHud
	extends game.score.widget.GameScreen {

	/**
	 * Both are set by onBoundsUpdated, elapsed to the bounds width.
	 */
	private float elapsed, scaleY;
	/**
	 * Starts at -1 so the first tick with a running timer writes the text.
	 */
	private int lastSeconds = -1;
	/**
	 * Reused for every timer update and cleared before each write.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	private final boolean scoreEnabled, fullScreen;

	public ScoreHud( HudScene document, int nodeId, int frameId, boolean scoreEnabled, SceneArgs record){
	    super( document, nodeId, frameId, record);
	    this.scoreEnabled = scoreEnabled;
	    this.fullScreen = document.getApp().isStereo3DActive();
	}

        private void updateHud(){
	    final LevelScene game = (LevelScene)getMission();
	    final Turret sprite = game.getHero();

	    final LayoutNode root = getRootLayout2();

	    final StateIconWidget icon0 = (StateIconWidget)root.getChildAt( 1);
	    // The slot 1 button is deselected once the hero is no longer armed.
	    if( icon0 != null && !sprite.isArmed() && icon0.isSelected()){
	    	icon0.setSelected( false);
	    }

	    final TextBlock infoView = (TextBlock)root.getChildAt( 6);
	    final int roundTime = game.roundTime;
	    // A non-zero roundTime fades the text in, e.g. 830 gives 830 * 255 / 1660 = 127, and 1660
	    // or more gives 255. With roundTime 0 the text is full only while spawnDelay is between 1
	    // and 5000; otherwise it is hidden.
	    final int opacity = roundTime != 0 ? (roundTime < 1660 ? roundTime*255/1660 : 255) : game.spawnDelay == 0 || game.spawnDelay > 5000 ? 0 : 255;

	    if( opacity == 0){
	    	infoView.setVisibleFlag( false);
	    } else {
	    	infoView.setVisibleFlag( true);
	    	infoView.setOpacity( opacity);
	    	final int level = game.getLevelState();
	    	// The frame index is written only when it changes.
	    	if( infoView.getFrameIndex() != level)
	    		infoView.setFrameIndex( level);
	    }

       	    final int timeDiff = game.getWaveTimer();
	    if( timeDiff != -1){
	    	final TextBlock timeView = (TextBlock)root.getChildAt( 7);
	    	// Milliseconds become whole seconds, e.g. 12999 gives 12, so the text changes once per
	    	// second.
	    	final int secs = timeDiff/1000;
	    	if( secs != lastSeconds){
		    textBuffer.setLength( 0);
		    textBuffer.append( secs);
	    	    timeView.setText( textBuffer);
	    	    lastSeconds = secs;
	    	}
	    }
            final TextBlock infoText = (TextBlock)root.getChildAt( 9);
            final int cooldown = game.getCooldown();
	    // The slot 9 text shows only while the cooldown is non-zero, and its frame follows the
	    // target mode.
	    if( cooldown == 0){
	    	infoText.setVisibleFlag( false);
	    } else {
	    	infoText.setVisibleFlag( true);
	    	final int state = game.getTargetMode();
	    	if( infoText.getFrameIndex() != state)
	    		infoText.setFrameIndex( state);
	    }
	}

	@Override
        protected void onBoundsUpdated( final Bounds bounds){
            final BaseElement scene = getSceneHost();
	    final LayoutNode root = getRootLayout2();
            // Slots 5, 6 and 9 are used without a null check, since createRoot always fills them.
            final LayoutNode icon4 = (RadarWidget)root.getChildAt( 5);
	    final StateIconWidget icon0 = (StateIconWidget)root.getChildAt( 1);
	    final StateIconWidget icon1 = (StateIconWidget)root.getChildAt( 2);
	    final StateIconWidget icon2 = (StateIconWidget)root.getChildAt( 3);
            final float scale = scene.getScaleFor( 0);
            final float scaleY = scene.getScaleFor( 1);
	    final float scaleX = scene.getScaleFor( 0);
            // All buttons share y = 468 * scaleY; at x scale 1 slot 3 sits at 158, slot 1 at 280
            // and slot 2 at 650.
            final float offset = 468*scaleY;
	    final Vector3 rotation = Vector3.obtain();
	    final Vector3 position = Vector3.obtain();

	    Orientation.fillFlags( 20, rotation);
	    if( icon0 != null){
	    	position.set( scaleX*280, offset, 0);
	    	EntityPool.placeEntity( icon0, position, rotation, null);
	    }
	    if( icon1 != null){
	    	position.set( scaleX*650, offset, 0);
	    	EntityPool.placeEntity( icon1, position, rotation, null);
	    }
	    if( icon2 != null){
	    	position.set( scaleX*158, offset, 0);
	    	EntityPool.placeEntity( icon2, position, rotation, null);
	    }

	    // Frees the two vectors taken by the Vector3.obtain calls above.
	    Vector3.release(2);
	    final Transform trans = icon4.getMarkedBounds();
	    trans.setScale( scaleX, scaleX, scaleX);
	    // The radar is scaled evenly by the x scale; at both scales 1 it sits at (350, 350).
	    trans.setTranslation( scaleX*350, 479*scaleY-129*scaleX, 0);

	    this.elapsed = bounds.getWidth();
	    this.scaleY = scaleY;

	    final Transform infoTrans = root.getChildAt( 6).getMarkedBounds();
	    // The info text (70) and mode text (140) share a left edge at 20 scaled units.
	    final float left = 20*scale;
	    infoTrans.setTranslation( left, 70*scaleY, 0);

  	    final LayoutNode timeView = (TextBlock)root.getChildAt( 7);
  	    if( timeView != null)
	    	timeView.getMarkedBounds().setTranslation( 5*scale, scaleY*3, 0);

	    final LayoutNode pts = root.getChildAt( 8);
	    if( pts != null)
		pts.getMarkedBounds().setTranslation( scale*795, 3*scaleY, 0);

	    root.getChildAt( 9).getMarkedBounds().setTranslation( left, scaleY*140, 0);
        }

	@Override
	public void onRefresh(){
	}

	@Override
	protected LayoutNode createRoot(){
	    final LevelScene game = (LevelScene)getMission();
	    final HudScene document = (HudScene )getSceneHost();
	    // Slot 5 and the text slots 6 and 9 are always filled, while each button is added only
	    // when its charges are above zero.
	    final LayoutNode root = document.getNodeAt( 10);
	    root.setChildAt( 5, document.createRadarPanel( game));
	    if( game.getRepairCharges() > 0)
		root.setChildAt( 1, document.createButton( 612, game));
	    if( game.getHealCharges() > 0)
		root.setChildAt( 2, document.createButton( 611, game));
	    if( game.getSlowCharges() > 0)
		root.setChildAt( 3, document.createButton( 613, game));
	    final app.strings.StringTable strings = document.getStrings();
	    final String nextLevel = Integer.toString( UnitType.nextLevel( ((UnitType)game.getLevelInfo()).getTypeIndex()));
	    final String unitName = app.text.StringUtil.formatOne( strings.get( 1769172088), nextLevel);
	    // Entry 0 is the empty string; entry 3 holds the next level number formatted into its
	    // text.
	    final OptionList infoOptions = new OptionList( new String[]{
	    	    "", game.getLevelInfo().describe( strings), strings.get( 1717660012),
            	    app.text.StringUtil.formatOne( strings.get( 1885434739), unitName)});
	    final TextBlock infoView = document.createTextBlock();
	    infoView.setFontRendererSpacing( infoOptions, document.getTextRenderer( 3), 9);
	    root.setChildAt( 6, infoView);
	    // Slot 7 exists only when a wave timer is running, the same check updateHud makes before
	    // it touches the slot.
	    if( game.getWaveTimer() != -1){
	    	final TextBlock timeView = document.createTextBlock();
	    	timeView.setFontRendererSpacing( app.ui.text.TextLabel.EMPTY, document.getTextRenderer( 2), 9);
	    	root.setChildAt( 7, timeView);
	    }
	    if( scoreEnabled){
	    	final CounterWidget counter = (CounterWidget)document.createNode( 590, 0);
	    	counter.setWorld( game);
	    	root.setChildAt( 8, counter);
	    }
	    final OptionList modeOptions = new OptionList( new String[]{
	    	    "", strings.get( 1919251312)});
	    final TextBlock infoText = document.createTextBlock();
	    infoText.setFontRendererSpacing( modeOptions, document.getTextRenderer( 2), 9);
	    root.setChildAt( 9, infoText);
	    return root;
	}

	@Override
	protected void tick( int deltaTime){
	    // The base tick runs first, so updateHud reads the game state after it has advanced.
	    super.tick( deltaTime);
            updateHud();
	}
}
