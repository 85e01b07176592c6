/*
 * Sets up the game's level content: it registers enemy, sky, terrain, smoke and land-item
 * resources, builds shared weapon, propeller and explosion models once per load, and creates
 * entities by type code in createChild. Per-enemy scale, height and bound tables are fixed and
 * scaled in a static block, then handed to Creature. Weapon and explosion arrays are indexed in
 * step with their name tables. loadResources resolves resource ids that buildScene then turns into
 * models, and releaseFlags drops those models so the next load rebuilds them.
 */
package app.entity;

import app.entity2.LabeledEntity;
import app.util.ArrayUtil;
import app.game.hud.ResourceTree;
import app.core.engine.effect.sprite.SpriteFactory;
import app.scroll.Color;
import app.scroll.Primitive;
import app.morph.BaseRenderer;
import app.morph.MeshParams;
import app.morph.MorphNode;
import app.morph.ShaderAttribute;
import app.scene.node3d.state.BaseMesh3D;
import app.layer.shapes.CurveLayer;
import app.render.frame.Frame;
import app.render.frame.FrameGroup;
import game.level.CompositeNode;
import game.level.GameLevel;
import game.level.ShapeTile;
import game.level.Stage;
import game.level.WorldSession;
import app.render.math.Vector3;
import app.attribute.AttributeBase;
import app.util.IntList;
import app.core.engine.resource.TypeRegistry;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.engine.core.AppBase;
import app.text.StringUtil;
import app.core.engine.util.Releaser;

public class GroundLevel extends GameLevel {

	private static final String[] enemyNames;
	private static final String[] landItemNames;
	private static final String[] explosionImages;
	private static final String[] weaponNames;
	private static final float[] weaponScales;
	private static final float[] landItemScales;
	private static final float[] enemyScales;
	private static final float[] enemyHeights;
	
	/**
	 * Groups of three values per point, one row per enemy state; the rows that use defaultOffset
	 * all share that one array object.
	 */
	private static final float[][] enemyBounds;
	private static final float[] defaultOffset;

	private static final int shadowColor;
	/**
	 * One color per weapon, in weaponNames order; buildScene applies colors[i] to weapon model i.
	 */
	private static final int[] colors;
	
	private MorphNode[] explosionSprites;
	private Frame[] explosionTextures;
	private int[] explosionTextureIds;
	/**
	 * Built from propTexture; null means the shared models are not built yet, which gates both
	 * loadResources and buildScene.
	 */
	private MorphNode world;
	
	private MorphNode[] weaponSprites;
	private int[] weaponTextures;
	private int propTexture;

	static {
		shadowColor = Color.rgb(0.1f, 0.1f, 0.1f);
		final int gray = Color.rgb(0.01f, 0.01f, 0.01f);
		final int lightRed = Color.rgb(2f, 0.01f, 0.01f);
		
		colors = new int[] { 
			shadowColor, -1,
			gray, lightRed
		};
		
		weaponNames = new String[] {
			"cannon",
			"missile",
			"bomb",
			"laser"
		};
		weaponScales = new float[] {
			1, 1, 3, 1,
		};
		
		landItemNames = new String[] {
			"treePine",
			"treeDic",
			"palm",
			"hut",
			"house"
		};
		landItemScales = new float[] {
			2, 2, 1, 1, 1
		};
		explosionImages = new String[] {
			"exp.jpg",
			"mud.jpg",
			"shot.jpg"
		};
		enemyNames = new String[] {
			"enemy0",
			"enemy1",
			"enemy2",
			"enemy3",
			"enemy4",
			"enemy5",
			"enemy6",
			"enemy7",
			"ship",
			"enemy9",
			"Bunker",
			"rig",
			"fort",
			"enemy13",
			"enemy14",
			"enemy15",
			"enemy16",
			"enemy17",
			"enemy18"
		};
		enemyScales = new float[] {
			1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f,
			1.5f, 1.5f, 1.5f, 0.75f, 1.5f, 1.5f, 2.6999998f, 1.5f, 1.05f
		};
		enemyHeights = new float[] {
			0, 0.2f, 0.2f, 0, 0.2f, 0.15f, 0.2f, 0.15f, 0, 0.12f,
			0, 0, 0, 0, 0, 0, 0, 0, 0.3f
		};
		defaultOffset = new float[] { -0.6f, -1.5f, 0 };
		enemyBounds = new float[][]
		{
			defaultOffset,
			new float[] { -0.4f, -1.5f, 0 },
			new float[] { 0.7f, -1.4f, 0 },
			defaultOffset,
			new float[] { -0.93f, -1.35f, 1.1f, -0.93f, -1.35f, -1.1f },
			new float[] { (1.5f), 0, 0 },
			new float[] { -2.7f, -0.4f, 1.2f, -2.7f, -0.4f, -1.2f, 1.8f, -0.4f, 1.2f, 1.8f, -0.4f, -1.2f },
			new float[] { (1.5f), 0, 0 },
			defaultOffset,
			new float[] { (0.4f), -1.0f, 0 },
			defaultOffset,
			defaultOffset,
			defaultOffset,
			defaultOffset, 
			defaultOffset,
			defaultOffset,
			defaultOffset,
			defaultOffset,
			new float[] { (1.2f), 0, 0 }
		};
		StringUtil.prefixAll(landItemNames, "LandItems/");
		StringUtil.prefixAll(enemyNames, "Enemies/");
		ArrayUtil.fill(defaultOffset, 1.5f, 0, defaultOffset.length);
		// scale each enemy's values; the shared default offset was handled once above
		for (int i = 0; i < enemyHeights.length; ++i)
		{
			// Example: enemy 18, with scale 1.05, gets height 0.3 to 0.315 and bounds (1.2, 0, 0)
			// to (1.26, 0, 0).
			float factor = enemyScales[i];
			enemyHeights[i] *= factor;
			final float[] offsets = enemyBounds[i];
			// The identity check matters because defaultOffset backs 11 rows, so scaling it here
			// would multiply it once per row.
			if (offsets == defaultOffset)
			{
				continue;
			}
			for (int j = 0; j < offsets.length; ++j)
			{
				offsets[j] *= factor;
			}
		}
	}
	
	/**
	 * Takes a pooled node from the first texture entity, so the array must not be empty. It
	 * detaches that node from its parent, releases the texture entities and wraps the node in a
	 * sprite at the given scale.
	 */
	private static MorphNode createSprite(LabeledEntity[] textures, float scale, boolean pfx, boolean accept, int levels)
	{
		MorphNode model = (MorphNode)EntityPool.acquire((LayoutNode)textures[0], 400, -2);
		model.getParent().removeChild(model);
		Releaser.releaseAll(textures, false);
		return (MorphNode)SpriteFactory.createSprite((BaseRenderer) model.getScene(), new Object[] { model }, scale, pfx, accept, null, levels);
	}
	
	private Primitive getWeaponModel(int index)
	{
		// Returns a copy of the shared weapon model, indexed as in weaponNames; it is only valid
		// after buildScene has filled weaponSprites.
		return (Primitive)weaponSprites[index].copy();
	}
	
	public BaseRenderer getStage()
	{
		return (BaseRenderer)getRenderer();
	}
	
	@Override
	protected void releaseFlags()
	{
		super.releaseFlags();
		// world is nulled together with emptying the sprite arrays, so the world == null checks in
		// loadResources and buildScene see the same state.
		if (world != null)
		{
			world.dispose();
			world = null;
			Releaser.releaseAll(explosionSprites, true);
			// Fresh arrays of the same lengths let buildScene fill them again by index.
			explosionSprites = new MorphNode[explosionImages.length];
			Releaser.releaseAll(explosionTextures, true);
			explosionTextures = new Frame[explosionImages.length];
			Releaser.releaseAll(weaponSprites, true);
			weaponSprites = new MorphNode[weaponNames.length];
		}
	}
	
	public GroundLevel(AppBase app)
	{
		super(app, new StereoRenderer(app.getGfx3D().getCapabilities()));
		// Array lengths follow the static name tables, so slot i matches weaponNames[i] or
		// explosionImages[i].
		this.weaponSprites = new MorphNode[weaponNames.length];
		this.weaponTextures = new int[weaponNames.length];
		this.explosionTextureIds = new int[explosionImages.length];
		this.explosionTextures = new Frame[explosionTextureIds.length];
		this.explosionSprites = new MorphNode[explosionTextureIds.length];
	}
	
	@Override
	public void loadResources(ResourceTree content, IntList requested)
	{
		super.loadResources(content, requested);
		// Ids are resolved only while the models are unbuilt; buildScene reads them, so this must
		// run first.
		if (world == null)
		{
			propTexture = content.resolveId("Enemies/prop", 8, 1);
			for (int i = 0; i < weaponNames.length; ++i)
			{
				weaponTextures[i] = content.resolveId("Weapons/" + weaponNames[i], 8, 1);
			}
			for (int i = 0; i < explosionImages.length; ++i)
			{
				explosionTextureIds[i] = content.resolveId("Explosion/" + explosionImages[i], 2, 1);
			}
		}
	}
	
	@Override
	public Stage createUnit(int servedIndex)
	{
		return new UnitType(servedIndex);
	}
	
	@Override
	protected CompositeNode createSection(int level, int mode, Stage[] stages)
	{
		CompositeNode segment = new CompositeNode(level, mode, "world1", null, stages);
		segment.setTitle(GameProgress.getLeaderboardId(0));
		segment.setAltName(GameProgress.getLeaderboardId(1));
		// Both titles come from the leaderboard table, and the range argument is the stage count
		// minus 4.
		segment.adjustRange(4, stages.length - 4, 0x10);
		return segment;
	}
	
	@Override
	public void buildScene(ResourceTree content)
	{
		super.buildScene(content);
		final BaseRenderer renderer = getStage();
		
		if (world == null)
		{
			MorphNode model;
			world = createSprite((LabeledEntity[]) content.getResource(propTexture), 1, true, false, 88);
			world.getChannelBase(0).setIndexValue(1, 0xFF1F0000);
			// Creature receives the height and bound tables already scaled by the static block.
			Creature.setSharedModels(world, enemyHeights, enemyBounds);
			
			for (int i = 0; i < weaponNames.length; ++i)
			{
				model = createSprite((LabeledEntity[]) content.getResource(weaponTextures[i]), weaponScales[i], true, false, 88);
				model.getState().setColor(colors[i]);
				weaponSprites[i] = model;
			}
			renderer.bindComponents(weaponSprites);
			
			MorphNode explosion = renderer.createMeshFromParams(MeshParams.createDefault(renderer, 2, 10, 0, false, true, 0));
			explosion.resetChannels();
			explosion.prepareUpdate();
			BaseMesh3D mesh;
			boolean supported = getStage().getSceneNode().isAlphaPremultiplied();
			for (int i = 0, count = explosionImages.length; i < count; ++i)
			{
				explosionTextures[i] = (Frame)content.getResource(explosionTextureIds[i]);
				
				// Every image but the last gets a copy of the template mesh, taken before any
				// channel target is set, and the last reuses the template itself. With three
				// images, slots 0 and 1 are copies and slot 2 is the original.
				model = (i < (count - 1))? (MorphNode)explosion.copy(): explosion;
				mesh = (BaseMesh3D)renderer.createNode(412);
				mesh.setMaterialAt(0, renderer.createPass(explosionTextures[i]));
				
				mesh.getOrCreateMaterial().releaseFlags(supported);
				model.setChannelTarget(0, mesh);
				explosionSprites[i] = model;
			}
			renderer.bindComponents(explosionSprites);
			// Splash gets the models in explosionImages order.
			Splash.setModels(explosionSprites);
		}
	}
	
	@Override
	protected int getRatingForNode(LayoutNode entity)
	{
		// Types 20000, 20001 and 20003 rate -1, type 13 and land items (20004) rate 0, any other
		// BaseEntity rates 5, and the rest fall back to the base rating.
		final int code = entity.getType();
		switch (code)
		{
			case 20000:
			case 20001:
			case 20003:
			{
				return -1;
			}
			case 13:
			case 20004:
			{
				return 0;
			}
			default:
			{
				if (entity instanceof BaseEntity)
				{
					return 5;
				}
				return super.getRatingForNode(entity);
			}
		}
	}
	
	@Override
	protected Stage[] buildCells(int world1, int num)
	{
		// Needs at least one type, since the last cell is flagged 0x4. Each cell's index comes
		// from the level mapper for this world, level and position.
		final int count = EntityTypes.count();
		UnitType[] levels = new UnitType[count];
		for(int i = 0; i < levels.length; ++i)
		{
			levels[i] = (UnitType)createUnit(WorldSession.getLevelMapper().indexOf(world1, num, i));
		}
		UnitType level = levels[count - 1];
		level.setFlag(0x4);
		return levels;
	}
	
	@Override
	protected void initRenderQueue(TypeRegistry extTypes)
	{
		super.initRenderQueue(extTypes);
		// Names type 20006 and gives it ShipType's name table as its images.
		extTypes.addName(20006, "ENEMY");
		extTypes.setImage(20006, 0, ShipType.TYPE_NAMES);
	}
	
	@Override
	protected void onCreated()
	{
		super.onCreated();
		// States 0 through 18 line up with the 19 entries of enemyNames, enemyScales, enemyHeights
		// and enemyBounds.
		registerEntity(20006, 0);
		registerEntity(20006, 1);
		registerEntity(20006, 2);
		registerEntity(20006, 3);
		registerEntity(20006, 4);
		registerEntity(20006, 5);
		registerEntity(20006, 6);
		registerEntity(20006, 7);
		registerEntity(20006, 8);
		registerEntity(20006, 9);
		registerEntity(20006, 10);
		registerEntity(20006, 11);
		registerEntity(20006, 12);
		registerEntity(20006, 13);
		registerEntity(20006, 14);
		registerEntity(20006, 15);
		registerEntity(20006, 16);
		registerEntity(20006, 17);
		registerEntity(20006, 18);
		String[] skies = StringUtil.numberedStrings("Skies/sky", 0, 4);
		// Without the modulate-by-two capability, the third sky name gets an _OGLES1x suffix.
		if (!getStage().getSceneNode().getCaps().getBoolean("tex2DModulateX2"))
		{
			skies[2] = skies[2].concat("_OGLES1x");
		}
		AttributeBase.register(this, IntList.range(20000, 0, 4), 2, skies, null);
		
		String[] terrain = StringUtil.numberedStrings("Ground/ground", 0, 4);
		AttributeBase spawner;
		for(int i = 0; i < 4; ++i)
		{
			// Each spawner, keyed by type 20001 and index i, pairs one ground texture with the
			// shared sea texture; createChild reads them back as items 0 and 1 for Terrain.
			spawner = new AttributeBase(new int[] { 20001, i }, 2, new String[] 
			{
				terrain[i],
				"Ground/sea"
			});
			addActor(spawner);
		}
		
		addSprite(20007, -2, "/Smoke/smoke_alpha", 0x100, 1, 1);
		
		ShaderAttribute.addAttributes(this, 
			IntList.range(20004, 0, landItemNames.length), 
				8, 
				landItemNames, landItemScales, true, false, 120, 0);

		ShaderAttribute.addAttributes(this, 
			IntList.range(20006, 0, enemyNames.length), 
				8, 
				enemyNames, enemyScales, true, false, 120, 3);
	}
	
	protected ShapeTile registerEntity(int type, int state)
	{
		ShipType entity = new ShipType(type, state);
		// The queue slot is found or created for the same type and state, and the entry added here
		// is the one GameProgress.createAchievements looks up.
		entity.setQueue(getRenderQueue().findOrCreate(type, state, null));
		getEntityRegistry().add(entity);
		return entity;
	}
	
	@Override
	protected Object createChild(int type, int param, Object arg)
	{
		Object result;
		
		AttributeBase spawner;
		
		switch(type)
		{
			case 2001:
			{
				// Type 2001 expects arg to be the GameProgress whose current level becomes the new
				// LevelScene.
				final GameProgress logic = (GameProgress)arg;
				final UnitType section = (UnitType)logic.getCurrentLevel();
				result = new LevelScene(this, section, logic.createStateFor(getApp(), section),
					logic.describeLevel(section, 1), logic.getConfig());
			}
			break;
			
			case 20000:
			{
				spawner = findFirstActorAt(type, param);
				CurveLayer line = getStage().createLine(0, 4000, 4000, (Frame)spawner.getValue(), 0.25f);
				result = line;
				line.prepareUpdate();
				// Param 2 sets the cannon model's color to -1 and any other param sets it to
				// shadowColor; this recolors the shared model in weaponSprites[0].
				int color = (param == 2)? -1: shadowColor;
				weaponSprites[0].getState().setColor(color);
			}
			break;
			
			case 20001:
			{
				spawner = findFirstActorAt(type, param);
				result = new Terrain(this, getStage(),
					(Frame)spawner.getItem(0), (Frame)spawner.getItem(1));
			}
			break;
			
			case 20002:
			{
				result = new Turret(this);
			}
			break;
			
			case 20005:
			{
				result = new Splash(this);
			}
			break;
			
			case 20004:
			{
				spawner = findFirstActorAt(type, param);
				// The copy gets its own type and state and drops the template's bounds box and
				// render node.
				LayoutNode spr = (LayoutNode)((LayoutNode)spawner.getValue()).copy();
				spr.setTypeId(type);
				spr.setState(param);
				spr.setBoundsBox(null);
				spr.setRenderNode(null);
				result = spr;
			}
			break;
			
			case 20007:
			{
				FrameGroup base = findSpriteAt(type, param);
				result = new ControlledUnit(this, type, param, 
					base.getFirstFrame(), base.getMaxFrame(), -7829368);
			}
			break;
			
			case 20006:
			{
				final Creature spr = new Creature(this, 20006, param);
				spawner = findFirstActorAt(type, param);
				// Each creature carries its own copy of the enemy template model.
				spr.attachChild((Primitive)((MorphNode)spawner.getValue()).copy());
				result = spr;
			}
			break;
			
			// projectile types
			case 20027:
			{
				RocketProjectile entity = new RocketProjectile(this);
				result = entity;
				// Weapon indexes follow weaponNames: 0 is cannon, 1 missile, 2 bomb and 3 laser.
				entity.attachChild(getWeaponModel(3));
			}
			break;
			
			case 20023:
			{
				BombProjectile entity = new BombProjectile(this);
				result = entity;
				entity.attachChild(getWeaponModel(0));
			}
			break;
			
			case 20020:
			{
				Strafer entity = new Strafer(this);
				result = entity;
				entity.attachChild(getWeaponModel(0));
			}
			break;
			
			case 20021:
			{
				HeavyVehicle entity = new HeavyVehicle(this);
				result = entity;
				entity.attachChild(getWeaponModel(1));
			}
			break;
			
			case 20022:
			{
				SportVehicle entity = new SportVehicle(this);
				result = entity;
				entity.attachChild(getWeaponModel(1));
			}
			break;
			
			case 20025:
			{
				LightBeacon entity = new LightBeacon(this);
				result = entity;
				entity.attachChild(getWeaponModel(0));
			}
			break;
			
			case 20026:
			{
				LightVehicle entity = new LightVehicle(this);
				result = entity;
				entity.attachChild(getWeaponModel(1));
			}
			break;
			
			case 20024:
			{
				Bomber entity = new Bomber(this);
				result = entity;
				entity.attachChild(getWeaponModel(2));
			}
			break;
			
			default:
				result = super.createChild(type, param, arg);
		}
		
		return result;
	}
	public Creature spawnEnemy(LevelScene parent, int state, Vector3 position)
	{
		// Takes a type 20006 entity of the given state from the level and places it under the
		// given scene at the position.
		Creature spawned = (Creature)obtain(20006, state, null);
		spawned.spawnAt(parent, position);
		return spawned;
	}
}
