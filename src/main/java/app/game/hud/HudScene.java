/*
 * HUD engine that registers image resources under node and frame id pairs in onCreated, then
 * builds nodes for those ids in createChild. Most createChild branches look their images up again
 * by the same pair, so the two methods must stay in step. Ids that createChild doesn't handle, or
 * that leave it with null, go to the base class. The public constructor draws into a RenderView
 * made from the 3D root node at an 800x480 size; the static factory takes a given root, view and
 * size instead. The create* helpers cast the node built for an id to the widget type that the
 * matching branch returns.
 */
package app.game.hud;

import app.attribute.AttributeBase;
import app.util.IntList;
import app.entity.LevelScene;
import app.morph.BaseRenderer;
import app.morph.MorphNode;
import app.render.frame.FrameGroup;
import app.render.frame.FrameRect;
import app.render.frame.FrameSource;
import app.render.frame.SpriteFrame;
import app.scene.LayoutNode;
import app.scene.ListenerNode;
import app.scene2.ElementBuilder;
import app.scene2.ElementParams;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene3.SessionEngine;
import app.scene3.GameSceneBase;
import app.scene3.ScrollView;
import app.scroll.Color;
import app.scroll.Orientation;
import app.scroll.Primitive;
import app.scroll.RenderView;
import game.score.widget.ScoreBoardWidget;

public class HudScene
        extends SessionEngine {

    /**
     * Frame names for the AttributeBase listing ids 503/1 and 605/0, which the 503 and 605
     * branches of createChild look up.
     */
    private static final String[] bpbalFrames = app.text.StringUtil.numberedStrings( "UI/bpbal", 1, 5);

    /**
     * Handed to every ParticleBackground built for id 605.
     */
    private MorphNode screen;
    /**
     * Makes restoreState request the viewport on its first call only.
     */
    private boolean initialized;

    /**
     * The view this HUD draws into; panels from createPanel send their events to it, and onDestroy
     * releases it.
     */
    private final RenderView layer;

    public HudScene( app.engine.core.AppBase app){
        // getLayer is static so the view can be built before the chained constructor runs, which
        // needs it as an argument.
        this( app, getLayer( app));
        RenderView.setSharedCanvas( this);
        layer.setFlags( 1, 3);
	layer.setLayerId( 0xFF000000);
    }

    private HudScene( app.engine.core.AppBase app, RenderView view){
        super( app, app.getGfx3D().getRootNode(), view, 800, 480);
        layer = view;
    }

    /** A HUD on the given root and view, as AppBase's default canvases make it. */
    private HudScene( app.engine.core.AppBase app, app.scroll.AppContainer root, RenderView view, int width, int height){
        super( app, root, view, width, height);
        layer = view;
        layer.setFlags( 1, 3);
    }

    /**
     * Flags are applied after construction, on top of the layer flags the constructor sets.
     */
    public static HudScene createElement( app.engine.core.AppBase app, app.scroll.AppContainer root, RenderView view, int width, int height, int flags){
        final HudScene scene = new HudScene( app, root, view, width, height);
        scene.setFlags( flags);
        return scene;
    }

    /**
     * Wraps a row in a listener node (id 21) whose events go to layer; used by the 503 branch to
     * hold the target panel.
     */
    private ListenerNode createPanel( LayoutNode row){
        final ListenerNode panel = (ListenerNode)createNode( 21, 0);
        panel.setFlags( 2, 16);
	panel.setListener( layer);
        panel.initChildrenWithSpacing(1, false);
        panel.appendChild( row);
        return panel;
    }

    private static RenderView getLayer( app.engine.core.AppBase app){
    	return (RenderView)app.getGfx3D().getRootNode().createNode( 105);
    }

    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// Released only after the base class has torn the scene down.
    	layer.release();
    }

    @Override
    protected app.text.layout.TextRenderer createFontStyle( int styleIndex){
	final app.text.layout.TextRenderer renderer = super.createFontStyle(styleIndex);
	final int sizeMode = renderer.getSizeMode();
	// Larger styles (size mode above 1) get a shadow twice as far out, 0.04 against 0.02, always
	// in opaque black.
	final float shadowOffset = sizeMode > 1 ? 0.04f : 0.02f;
	app.text.layout.ShadowEffects.addShadow( renderer, shadowOffset, shadowOffset, 0xFF000000);
	return renderer;
    }

    @Override
    public void restoreState( final app.game.hud.ResourceTree event){
    	super.restoreState(event);
    	if( !initialized) {
            getApp().getViewport();
            initialized = true;
        }
    }

    @Override
    protected void onCreated(){
        super.onCreated();

        // (int)(512 * 0.1) = 51, so the title band starts at y 51 and is 512 - 102 = 410 high,
        // trimming 51 pixels from the top and bottom of the 1024x512 image.
        int gap200 = (int)(512*0.1f);
       	final FrameRect scrRect = new FrameRect( 0, gap200, 1024, 512-gap200*2, 1, 1, 36);
        final FrameGroup scrImage = new FrameGroup( 510, 2, "UI/TitleScreenCenter", new app.render.frame.FrameSource( scrRect.normalizeTo( 1024, 512), scrRect).withScale(0.4f) );
        addActor( scrImage);

	addNamedActor( 601, -2, "UI/lock");

	// Six 64x64 cells in a 512x512 atlas, cell indexes 0 to 5, each under node 508 with its own
	// frame id; scale 0.78125 draws them 50 pixels wide.
	final FrameRect touchRect = new FrameRect( 0, 0, 64, 64, 6, 1, 36);
        final FrameRect touchRectN = new FrameRect( touchRect, 512, 512);
        addActor( new FrameGroup( 508, 7, "UI/uielements", new app.render.frame.FrameSource( touchRectN, touchRect, 0, 1).withScale(0.78125f)));
        addActor( new FrameGroup( 508, 3, "UI/uielements", new app.render.frame.FrameSource( touchRectN, touchRect, 1, 1).withScale(0.78125f)));
        addActor( new FrameGroup( 508, 11, "UI/uielements", new app.render.frame.FrameSource( touchRectN, touchRect, 2, 1).withScale(0.78125f)));
        addActor( new FrameGroup( 508, 65, "UI/uielements", new app.render.frame.FrameSource( touchRectN, touchRect, 3, 1).withScale(0.78125f)));
        addActor( new FrameGroup( 508, 66, "UI/uielements", new app.render.frame.FrameSource( touchRectN, touchRect, 4, 1).withScale(0.78125f)));
        addActor( new FrameGroup( 508, 22, "UI/uielements", new app.render.frame.FrameSource( touchRectN, touchRect, 5, 1).withScale(0.78125f)));

        // 75x75 icons one row down; the second group uses the same cell with step 4.
        final FrameRect iconRect = new FrameRect( 0, 75, 75, 75, 1, 1, 36);
        final FrameRect iconRectN = new FrameRect( iconRect, 512, 512);
        addActor( new FrameGroup( 508, 126, "UI/uielements", new app.render.frame.FrameSource( iconRectN, iconRect, 0, 1)));
        addActor( new FrameGroup( 508, 125, "UI/uielements", new app.render.frame.FrameSource( iconRectN, iconRect, 0, 1).withStep(4)));

	// A 512x299 region from y 213, which reaches the bottom edge of the 512 atlas.
	final FrameRect goRect = new FrameRect( 0, 213, 512, 299, 1, 1, 36);
        final FrameRect goRectN = goRect.normalizeSquare( 512);
        addActor( new FrameGroup( 503, 2, "UI/uielements", new FrameSource( goRectN, goRect, 0, 1)));

        // A 32x32 dot at (480, 128), drawn at half size, so 16 pixels.
        final FrameRect dotRect = new FrameRect( 480, 128, 32, 32, 1, 1, 36);
        final FrameRect dotRectN = new FrameRect( dotRect, 512, 512);
        addActor( new FrameGroup( 511, 0, "UI/uielements", new FrameSource( dotRectN, dotRect).withScale(0.5f)));

	addNamedActor( 602, -2, "UI/Help/contour");
	addNamedActor( 603, -2, "UI/Help/phone");
	addNamedActor( 604, -2, "UI/Help/radar2");

	addNamedActor( 611, 0, "UI/HUD/bombButton");
	addNamedActor( 612, 0, "UI/HUD/boostButton");
	addNamedActor( 613, 0, "UI/HUD/missileButton");

	// The radar needs four frames, but the 609 branch reads only frames 0 to 2.
	addActor( new AttributeBase( IntList.of( new int[]{ 609}, -2), 2, new String[]{ "UI/HUD/radar", "UI/HUD/dot", "UI/HUD/pointer", "UI/HUD/sights"}));
	addActor( new AttributeBase( new int[]{ 503, 1, 605, 0}, 2, bpbalFrames));

        // A 1774x852 region of a 2048x1024 map at half scale; 0x25e is 606, the id that the 606
        // branch looks up.
        final FrameRect mapRect = new FrameRect( 124, 80, 1774, 852 , 1, 1, 36);
	final FrameRect mapRectN = mapRect.normalizeTo( 2048, 1024);
        addActor( new FrameGroup( 0x25e, 0, "UI/map2.png", new app.render.frame.FrameSource( mapRectN, mapRect, 0, 1).withScale(0.5f)));
    }

    public BaseRenderer getStage(){
	return (BaseRenderer)getRenderer();
    }

    public TargetPanel createTargetPanel( LevelScene game){
	// Works only because createChild builds a TargetPanel for id 610; the target has to be set
	// before the panel gets events.
	final TargetPanel panel = (TargetPanel)createNode( 610, 0);
	panel.setTarget( game);
	return panel;
    }

    public StateIconWidget createButton( final int iconId, final LevelScene game){
    	final StateIconWidget button = (StateIconWidget)createNode( iconId, 0);
    	button.setGame( game);
    	return button;
    }

    public RadarWidget createRadarPanel( final LevelScene game){
	final RadarWidget panel = (RadarWidget)createNode( 609, 0);
	panel.setGame( game);
	return panel;
    }

    @Override
    protected Object createChild( final int nodeId, final int frameId, final Object param){
    	Object node = null;
    	switch( nodeId){
    	case 503:
	    // Frame 1 makes the target panel follow the attribute's value: a null value releases and
	    // clears an existing panel, and otherwise a panel is created once and then reused. With a
	    // null value and no panel, node stays null and the base class builds the node.
	    if( frameId == 1){
    	    	final AttributeBase param2 = findFirstActorAt( nodeId, 1);
    	    	final LayoutNode panel = getTargetPanel();
    	    	if( param2.getValue() == null){
    	    	    if( panel != null){
    	    	    	setTargetPanel( null);
    	    	    	panel.release();
    	    	    } else node = panel;
    	    	} else if( panel == null){
		    node = createPanel( (LayoutNode)createNode( 605, 0));
    	    	    setTargetPanel( (ListenerNode)node);
    	    	} else node = panel;
    	    }
	    break;
    	case 508: // uielements
	    final GameSceneBase sceneBase = (GameSceneBase)super.createChild( nodeId, frameId, param);
	    node = sceneBase;
            // Frames 11 and 65 are tinted white at alpha 51 (about 20%) only while the dialog
            // helper's scene id is 556, the id built as TiltPlayerSprite.
            if( (frameId == 11 || frameId == 65) && getApp().getCore().getDialogState().getHelper().getSceneId() == 556){
                final ScrollView view = (ScrollView)sceneBase.getDisplayFrame();
                ((Primitive)view.getPrimitive()).setColor( 0, Color.ofRgbAlpha( 0xffffff, 51));
            }
            break;
        case 512:
            final ListMenu menu = (ListMenu)super.createChild( nodeId, frameId, param);
            node = menu;
            // Only menus in state 2 get the alignment flags.
            if( menu.getState() == 2){
                menu.setAlignment( true, Orientation.fromFlags( 18), Orientation.fromFlags( 17), Orientation.fromFlags( 34), Orientation.fromFlags( 33));
            }
            break;
        case 521:
	    node = new LevelSelectSubScene( this, nodeId, frameId, (SceneArgs)param);
	    break;
        case 543:
	    node = new LevelSelectScene( this, nodeId, frameId, (SceneArgs)param);
	    break;
        case 556:
            node = new TiltPlayerSprite( this, nodeId, frameId, (SceneArgs)param);
            break;
	case 566:
	    // Entry 1 shows the title image registered at 510/2 at scale 0.72 and opacity 0.65, and
	    // entry 0 is set to jpg. The builder goes to the base class in place of the incoming
	    // param.
	    final ElementBuilder builder = new ElementBuilder();
	    final app.game.hud.FrameEntry entry0 = builder.getEntry(1);
	    entry0.image = findRatingAt( 510, 2);
	    entry0.scale = 0.72f;
	    entry0.flags = 0;
	    entry0.opacity = 0.65f;
	    builder.getEntry(0).setFormat("jpg");
	    node = super.createChild( nodeId, frameId, builder);
	    break;
        case 550:
	    node = new HelpOverlay( this, nodeId, frameId, (SceneArgs)param);
	    break;
        case 551:
	    node = new TiltOptionsScene( this, nodeId, frameId, (SceneArgs)param);
	    break;
        case 589:
	    // Whether the score is shown is read from settings each time this node is built.
	    node = new ScoreHud( this, nodeId, frameId, getApp().getCore().getSettings().getBoolean( "SCORE_ENABLED"), (SceneArgs)param);
            break;
        case 590:
            // ScoreHud casts the node built for id 590 to CounterWidget.
            node = new ScoreBoardWidget( this, nodeId, frameId,
				    100,
				    getTextRenderer(2),
				    null, null, null);
            break;
    	case 600:
    	    // The new frame becomes the primary child of the wrapping scene base.
    	    final SpriteFrame child = createFrame();
            final GameSceneBase base = new GameSceneBase( this, nodeId, frameId, (ElementParams)param);
            node = base;
            base.setPrimaryChild( child);
            break;
    	case 601:
	    // The lock image is centred (anchor 0.5, 0.5) at the average scale.
	    node = createFrame();
	    ((SpriteFrame)node).placeAt( findFirstActorAt( nodeId, frameId).getImage(), 0, getAverageScale(), 0.5f, 0.5f);
	    break;
        case 602:
	    ((SpriteFrame)(node = createFrame())).placeSized( findFirstActorAt( nodeId, frameId).getImage(), 400, 128, 0, getAverageScale(), 0.5f, 0.5f);
	    break;
        case 603:
	    ((SpriteFrame)(node = createFrame())).placeSized( findFirstActorAt( nodeId, frameId).getImage(), 196, 98, 0, getAverageScale(), 0.5f, 0.5f);
	    break;
        case 604:
	    ((SpriteFrame)(node = createFrame())).placeSized( findFirstActorAt( nodeId, frameId).getImage(), 244, 128, 0, getAverageScale(), 0.5f, 0.5f);
	    break;
	case 605:
	    // One quad buffer per frame of the attribute, each holding that full image anchored at its
	    // centre; the particle background gets them all together with screen.
	    final app.attribute.AttributeBase particleAttr = findFirstActorAt( nodeId, frameId);
	    final int particleFrameCount = particleAttr.getCount();
	    final app.morph.BaseRenderer asyncMorph = getStage();
	    final app.render.quad.QuadBuffer[] sprites = new app.render.quad.QuadBuffer[ particleFrameCount];
	    for( int i = 0; i < particleFrameCount; i ++){
	    	final app.render.frame.Frame image = particleAttr.getFrame(i);
	    	sprites[i] = asyncMorph.createSampler( 1, 146);
	    	sprites[i].setContent( asyncMorph.prepareBuffer( 41));
                sprites[i].addFullImage( image, 0, 0.5f, 0.5f);
	    }
	    node = new ParticleBackground( this, nodeId, frameId, sprites, screen);
	    break;
	case 606:
            node = addSpriteFor(findSpriteAt( nodeId, frameId), getAverageScale());
            break;
    	case 609:
	    final AttributeBase hudElements = findFirstActorAt( nodeId, frameId);
    	    node = new RadarWidget( this, hudElements.getFrame(0), hudElements.getFrame(1), hudElements.getFrame(2));
    	    break;
    	case 610:
	    node = new TargetPanel( this, nodeId, frameId);
            break;
    	case 611:
    	case 612:
    	case 613:
	    // The three button ids share a branch and differ only in their registered image; ScoreHud
	    // puts 612 in slot 1, 611 in slot 2 and 613 in slot 3.
	    final AttributeBase buttonInfo = findFirstActorAt( nodeId, frameId);
	    node = new StateIconWidget( this, nodeId, buttonInfo.getImage());
    	    break;
    	default:
    	    break;
    	}
	return node != null ? node : super.createChild( nodeId, frameId, param);
    }

    @Override
    protected void registerAttributes( property.bag.PropertyBag defaults){
	super.registerAttributes( defaults);
	setFlags( defaults, true, true);
	defaults.setFloatAt( "buttonGroupEdgeGapIdeal", 0, 8);
	defaults.setFloatAt( "buttonGroupEdgeGapIdeal", 1, 8);
	defaults.setFloat( "buttonGroupGapIdeal", 8);
	// OR-ing keeps any flags already in itemFrameFlags and adds 0x200000.
	defaults.setInt( "itemFrameFlags", defaults.getInt( "itemFrameFlags") | 0x200000);
	defaults.setInt( "colorBackgroundDefault", 0xff000000);
        defaults.set( "colorTextDefault", new int[]{ 0xFFFFFFFF, 0xFF888888, 0xFFFFFF00, 0xFFCCCC00, 0xFF0000FF, 0xFFFFFFFF, 0});
        defaults.set( "colorScrollBar", new int[]{ 0, 0});
	defaults.set( "colorScrollBarVisibleRegion", new int[]{ 0, 0});
        // scene overlays
        defaults.setInt( "sceneBGSubTypeFullScreenDefault", -1);
        // The medium, large and coverage overlay boxes are stored under separate keys and differ
        // only in their coordinates.
        putBoundingBox( defaults, "sceneOverlayBBoxMedium", new app.render.geom.Bounds( 0.1f, 0.05f, 0, 0.9f, 0.95f, 1));
        putBoundingBox( defaults, "sceneOverlayBBoxLarge", new app.render.geom.Bounds( 0.01f, 0.01f, 0, 0.99f, 0.99f, 1));
        putBoundingBox( defaults, "sceneOverlayBBoxCoverage", new app.render.geom.Bounds( 0.04f, 0.04f, 0, 0.96f, 0.96f, 1));
    }
}
