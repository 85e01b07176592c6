/*
 * A LevelCurve that turns a running MissionBase into a stored level model and restores itself from
 * one. applyEffect applies the stage tags as an override. buildRenderState then turns the layout
 * groups from createOverrides into ShapeState groups, collects extras, and asks the GameLevel for
 * a model carrying rank and level points, which is stored under the level key for this stage's id.
 * copyStateFrom reads rank, points, tags, a type layer and, for ShapeStoreLevel sources, name
 * lists back in. renderInto appends that layer after the parent's output.
 */
package game.level;

import app.render.geom.Bounds;
import app.scene4.SceneNode;
import app.render.transform.Transform;
import app.level.xml.LevelXmlBase;
import app.level.xml.ShapeStoreLevel;
import property.bag.PropertyBag;
import app.ui.text.ShapeRef;
import app.collect.Grid;
import app.util.IntList;
import game.render.RenderRegistry;
import app.scene.LayoutNode;
import game.scene.shape.ShapeInfo;
import game.scene.shape.ShapeState;
import app.util.Itemset;

public abstract class RenderableNode extends LevelCurve {

	@Override
	public void applyEffect(MissionBase session) {
		applyOverride(getTags(), session);
		// The session's owner must be a GameLevel, or this cast throws ClassCastException.
		GameLevel level = (GameLevel) session.getOwner();

		LevelXmlBase model = buildRenderState(session);
		level.storeModel(level.levelKeyFor(getLevelId(), true), model);
	}

	protected LevelXmlBase buildRenderState(MissionBase session) {
		GameLevel level = (GameLevel) session.getOwner();
		RenderRegistry registry = level.getRegistry();
		Itemset extraSprites = createOverrides(session);
		Itemset disambiguatedSprites = null;

		if (extraSprites != null) {
			int count = extraSprites.size();
			// Sized to the number of groups, though groups with no children or no redrawn child
			// add nothing.
			disambiguatedSprites = new Itemset(count);

			for (int i = 0; i < count; i++) {
				LayoutNode group = (LayoutNode) extraSprites.get(i);

				if (group.getChildCount2() > 0) {
					ShapeState childStates[] = buildLayers(level, group.getChildList());
					if (childStates != null) {
						// The group position comes from the first two axes of its bounds box,
						// truncated toward zero by the int cast, so 12.7 gives 12.
						int x = (int) group.getBoundsBox().readAxis(0);
						int y = (int) group.getBoundsBox().readAxis(1);
						ShapeState info = new ShapeState(registry, x, y, group.getKind(), null, null);
						info.setShapes(childStates);
						disambiguatedSprites.add(info);
					}
				}
			}
		}
		Itemset persistentSprites = new Itemset(16);
		collectExtras(level, persistentSprites);

		// Having no extras becomes null rather than an empty list.
		if (persistentSprites.size() == 0)
			persistentSprites = null;

		LevelXmlBase shapeInfo = level.createModel(persistentSprites, disambiguatedSprites, new PropertyBag(getTags()));

		shapeInfo.setRank(getRank());
		// getLevelPoints may build the points here through createLevelPoints if they were not yet
		// set.
		shapeInfo.setScoreGrades(getLevelPoints());
		return shapeInfo;
	}

	protected void collectExtras(GameLevel level, Itemset itemset) {
	}

	protected ShapeState[] buildLayers(GameLevel level, Itemset nodes) {
		RenderRegistry registry = level.getRegistry();
		int n = nodes.size();
		Itemset records = new Itemset(n);

		for (int i = 0; i < n; i++) {
			LayoutNode kid = (LayoutNode) nodes.get(i);

			// Null entries in the child list are skipped.
			if (kid == null)
				continue;

			ShapeState record = null;
			int x = (int) kid.getBoundsBox().readAxis(0);
			int y = (int) kid.getBoundsBox().readAxis(1);

			// For a redrawn node, the record copies its bounds transform, takes local bounds only
			// when the node is touchable, and keeps any ShapeRef text under "shapeID".
			if (kid.needsRedraw()) {
				ShapeInfo shapeInfo = ShapeInfo.of((Transform) kid.getBoundsBox().copy());
				Bounds bounds = kid.isTouchable() ? kid.getLocalBounds() : null;
				String buildRef = null;

				if (kid instanceof ShapeRef)
					buildRef = ((ShapeRef) kid).text();

				record = new ShapeState(registry, x, y, kid.getKind(), shapeInfo, bounds);

				if (buildRef != null)
					record.setString("shapeID", buildRef);
				record.setFlags(kid.getFlagBits(65536));
				SceneNode handler = kid.getInteractionHandler();
				// The per-layer hook runs only for nodes that have an interaction handler.
				if (handler != null)
					applyLayerExtras(level, record, handler);
				kid.setInputHandler(record);
			}
			// only nodes that were redrawn produce a record
			if (record != null)
				records.add(record);
		}
		n = records.size();

		// Returns null rather than an empty array, and buildRenderState then adds nothing for that
		// group.
		if (n == 0)
			return null;
		ShapeState result[] = new ShapeState[n];
		records.copyTo(result);
		return result;
	}

	protected void applyLayerExtras(GameLevel level, ShapeState target, SceneNode source) {
	}

	private String primaryNames[];
	private String secondaryNames[];
	private IntList layer;

	protected final void setPrimaryNames(Itemset itemset) {
		primaryNames = copyStrings(itemset);
	}

	protected final void setSecondaryNames(Itemset itemset) {
		secondaryNames = copyStrings(itemset);
	}

	private static String[] copyStrings(Itemset itemset) {
		String result[] = null;

		// A null itemset leaves the names null instead of producing an empty array.
		if (itemset != null) {
			int size = itemset.size();
			result = new String[size];
			itemset.copyTo(result);
		}
		return result;
	}

	protected void setLayer(IntList layer) {
		this.layer = layer;
	}

	protected RenderableNode() {
		super(null);
	}

	public void copyStateFrom(LevelXmlBase source, GameLevel level) {
		setRank(source.getGameWorldSubType());
		// Setting the points also sets the score to their count.
		setLevelPoints(source.getScoreGrades());
		source.copyPropertiesTo(getTags());
		setLayer(source.getTypes());

		// Only a ShapeStoreLevel supplies the two name lists, so other sources leave any earlier
		// names in place.
		if (source instanceof ShapeStoreLevel) {
			ShapeStoreLevel model = (ShapeStoreLevel) source;
			setPrimaryNames(model.getFileNames(model.getShapeStore()));
			setSecondaryNames(model.getFileNames(model.getShapeStore3D()));
		}
	}

	@Override
	public void renderInto(IntList target, Grid context, IntRange sprites) {
		super.renderInto(target, context, sprites);

		// The stored layer is appended after whatever the parent wrote; when no layer is set, the
		// output is just the parent's.
		if (layer != null)
			target.addAll(layer);
	}
}
