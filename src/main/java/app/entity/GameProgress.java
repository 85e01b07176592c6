/*
 * Tracks the player's progress through the levels of a GroundLevel, and hands the base session a
 * fixed set of kill-count achievements and two leaderboards. It picks each level's control mode
 * and scheme from the device's input, motion and display options, and it names levels by number.
 * It saves the current segment's count and sub-stage ahead of the base session data, so writeTo
 * and readFrom must keep the same order.
 */
package app.entity;

import property.bag.PropertyBag;
import game.level.CompositeNode;
import game.level.IntRange;
import game.level.LevelScores;
import game.level.MatchRule;
import game.level.MaxLengthRule;
import game.level.NamedItem;
import game.level.ShapeTile;
import game.level.Stage;
import game.level.WorldSession;
import app.core.engine.resource.ResourceSet;
import app.core.engine.storage.SaveHandler;
import app.engine.core.AppBase;
import game.template.LevelSetTemplate;
import app.touch.gesture.InputManager;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class GameProgress extends WorldSession
{
	private static final NamedItem[] leaderboards = { 
		new NamedItem("LEADERBOARD_ID_1", "leaderboard_top_balloon_gunners"),
		new NamedItem("LEADERBOARD_ID_2", "leaderboard_top_island_conquerers")
	};
	
	/**
	 * Each rule keys the NUM_DEAD stat of an enemy entry (type 20006 with a given state) taken
	 * from the level's registry, which GroundLevel.registerEntity fills. The threshold is 100 for
	 * state 1 and 50 for states 9, 2, 3 and 4.
	 */
	private static MatchRule[] createAchievements(GroundLevel scene) 
	{
		ResourceSet types = scene.getEntityRegistry();
		return new MatchRule[] 
		{
			new MaxLengthRule("ACHIEVEMENT_ID_1", "achievement_destroy_100_basic_balloons",
				LevelScores.keyFor("NUM_DEAD", 
					(ShapeTile)types.get(20006, 1)), 
				100),
			new MaxLengthRule("ACHIEVEMENT_ID_2", "achievement_destroy_50_rocket_balloons",
				LevelScores.keyFor("NUM_DEAD", 
					(ShapeTile)types.get(20006, 
						9)), 50),
			new MaxLengthRule("ACHIEVEMENT_ID_3", "achievement_destroy_50_blimps",
				LevelScores.keyFor("NUM_DEAD", 
					(ShapeTile)types.get(20006, 
						2)), 50),
			new MaxLengthRule("ACHIEVEMENT_ID_4", "achievement_destroy_50_tbirds",
				LevelScores.keyFor("NUM_DEAD", 
					(ShapeTile)types.get(20006, 
						3)), 50),
			new MaxLengthRule("ACHIEVEMENT_ID_5", "achievement_destroy_50_doubles",
				LevelScores.keyFor("NUM_DEAD", 
					(ShapeTile)types.get(20006, 
						4)), 50)
		};
	}
	
	private static NamedItem[] getLeaderboards()
	{
		return leaderboards;
	}
	
	public static String getLeaderboardId(int index)
	{
		// Only an index at or past the end yields null; GroundLevel.createSection asks for indexes
		// 0 and 1.
		if(index < leaderboards.length)
		{
			return leaderboards[index].getName();
		}
		return null;
	}
	
	public GameProgress(GroundLevel level, PropertyBag settings, SaveHandler saver, LevelSetTemplate mappings) {
		super(level, settings, saver,
			GameProgress.createAchievements(level), getLeaderboards(),
			mappings, level.getSections(0));
		setFlags(0x10);
	}

	public GameProgress(GameProgress clone) {
		super(clone);
	}
	
	@Override
	protected IntRange createState(AppBase app, Stage section, int state)
	{
		InputManager stage = app.getStage();
		boolean touch = app.hasInputDevices();
		boolean move = app.getCore().getSettings().getBoolean("MOTION_SENSING_ENABLED");
		// With no touch and with stereo 3D, a TV or motion off, mode is 1 and scheme is 1 or 0
		// depending on pointer 1. With touch, mode is 0 and scheme is 2 with a keyboard, else -1.
		// Otherwise mode is 2 and scheme is -1.
		int mode = 2;
		int scheme = -1;
		if(!touch && (app.isStereo3DActive() || 
			app.isTvPlatform() || !move))
		{
			if(stage.isPointerDown(1))
			{
				mode = 1;
				scheme = 1;
			}
			else
			{
				scheme = 0;
				mode = 1;
			}
		}
		else if(touch || !move)
		{
			if(stage.getConfig().getBoolean("KEYBOARD_DEVICE_ENABLED"))
			{
				scheme = 2;
			}
			
			mode = 0;
		}
		return new IntRange(state, mode, scheme);
	}
	
	@Override
	public void closeActiveScene()
	{
		super.closeActiveScene();
	}
	
	@Override
	public void readFrom(DataInput input) throws IOException
	{
		// Reads the two ints writeTo wrote first and resets each child up to and including that
		// index to level 0. It then passes the second int to resetSubStage before reading the base
		// data.
		final int index = input.readInt();
		final int totalLevels = input.readInt();
		final CompositeNode section = getCurrentSegment();
		for(int i = 0; i <= index; ++i)
		{
			UnitType level = (UnitType)section.getChild(i);
			level.setCurrentLevel(0);
		}
		resetSubStage(totalLevels);
		
		super.readFrom(input);
	}
	
	public String describeLevel(Stage section, int state)
	{
		UnitType level = (UnitType)section;
		// Type index 4 with state 1 gives "Level 5".
		return "Level " + (level.getTypeIndex() + state);
	}
	
	@Override
	public Object copy()
	{
		return new GameProgress(this);
	}
	
	@Override
	public void writeTo(DataOutput output) throws IOException
	{
		output.writeInt(getCurrentSegment().getCount());
		output.writeInt(getSubStage());
		super.writeTo(output);
	}
}
