/*
 * Wraps one level's unit data. The constructor resolves a type index through WorldSession's level
 * mapper and takes that index's entries from the EntityTypes tables. The level definition's pixels
 * and the two item sets are loaded lazily by loadStats, which the item getters, createEntity and
 * renderInto all reach. describe builds a text summary from string keys, renderInto appends
 * encoded values to an IntList, and copy returns a second instance that shares all of this data.
 */
package app.entity;

import game.level.IntRange;
import game.level.LevelCurve;
import game.level.LevelNames;
import game.level.WorldSession;
import app.util.IntList;
import app.collect.Grid;
import app.render.frame.Frame;
import app.engine.strings.StringKeys;
import app.strings.StringTable;
import app.text.StringUtil;
import app.util.Itemset;

public class UnitType extends LevelCurve {
   private static final int[] DEFAULT_TYPE_IDS = new int[]{0};
   protected final UnitType2 info;
   private final Stats aiInfo;
   public final Slot renderInfo;
   private final Pair4 sizeInfo;
   private Itemset primaryItems;
   private Itemset secondaryItems;
   /**
    * Null until loadStats runs; it doubles as the marker that both item sets have been built.
    */
   private int[] spawnSlots;

   /**
    * setLevelPoints runs before getTypeIndex, and each EntityTypes table must have an entry at the
    * index the mapper returns.
    */
   public UnitType(int levelIndex) {
      super(levelIndex, LevelNames.formatLevelName(levelIndex));
      this.setLevelPoints(DEFAULT_TYPE_IDS);
      int index = this.getTypeIndex();
      this.info = EntityTypes.unitTypes[index];
      this.renderInfo = EntityTypes.slots[index];
      this.sizeInfo = EntityTypes.tiers[index];
      this.aiInfo = EntityTypes.stats[index];
   }

   /**
    * References are copied directly, so the copy and the original share the same Itemset objects
    * and slot array.
    */
   public UnitType(UnitType other) {
      super(other);
      this.info = other.info;
      this.renderInfo = other.renderInfo;
      this.sizeInfo = other.sizeInfo;
      this.aiInfo = other.aiInfo;
      this.primaryItems = other.primaryItems;
      this.secondaryItems = other.secondaryItems;
      this.spawnSlots = other.spawnSlots;
   }

   /**
    * Each item is cast to Vec2f and its w, h pair is appended. A pair already in the list, from
    * earlier items or from elsewhere, is skipped.
    */
   private void addItems(IntList pairs, Itemset itemset) {
      int n = itemset.size();

      for(int i = 0; i < n; ++i) {
         Vec2f item = (Vec2f)itemset.get(i);
         if (!pairs.containsPair(item.w, item.h)) {
            pairs.addPair(item.w, item.h);
         }
      }

   }

   public static int nextLevel(int level) {
      return level + 1;
   }

   public String describe(StringTable strings) {
      int index = this.getTypeIndex();
      String nameText = strings.get(StringKeys.indexed(1278226480, index));
      Pair4 sizeInfo = EntityTypes.tiers[index];
      // The displayed level is the index plus one, e.g. index 0 is shown as "1".
      String level = Integer.toString(nextLevel(index));
      StringBuffer buffer = new StringBuffer();
      buffer.append(StringUtil.formatOne(strings.get(1769172088), level));
      buffer.append("\n");
      buffer.append(nameText);
      buffer.append("\n");
      // Each of the slows, repairs and heals lines is added only when its count is positive;
      // otherwise it is left out, with its newline.
      if (sizeInfo.slows > 0) {
         buffer.append(StringUtil.formatOne(strings.get(1835627384), Integer.toString(sizeInfo.slows)));
         buffer.append("\n");
      }

      if (sizeInfo.repairs > 0) {
         buffer.append(StringUtil.formatOne(strings.get(1651470200), Integer.toString(sizeInfo.repairs)));
         buffer.append("\n");
      }

      if (sizeInfo.heals > 0) {
         buffer.append(StringUtil.formatOne(strings.get(1651469688), Integer.toString(sizeInfo.heals)));
         buffer.append("\n");
      }

      return buffer.toString();
   }

   public Pair4 getSizeInfo() {
      return this.sizeInfo;
   }

   public float[] computeSize(Terrain terrain) {
      int level = this.getTypeIndex() + 1;
      float[] size;
      // Level is index plus one. The thirteen listed levels get a fixed {100, 50, 100}. Every
      // other level gets the grid centre in integer math, e.g. gridWidth 9 gives 25 * 9 / 2 = 112,
      // with a height 50 above the terrain there.
      if (level != 2 && level != 5 && level != 8 && level != 10 && level != 12 && level != 14 && level != 16 && level != 29 && level != 32 && level != 18 && level != 19 && level != 21 && level != 22) {
         size = new float[]{(float)(25 * terrain.gridWidth / 2), terrain.heightAtPoint(25 * terrain.gridWidth / 2, 25 * terrain.gridHeight / 2) + 50.0F, (float)(25 * terrain.gridHeight / 2)};
      } else {
         size = new float[]{100.0F, 50.0F, 100.0F};
      }

      return size;
   }

   public Terrain createEntity(GroundLevel housing) {
      // The terrain comes from housing under id 20001 with info.range. loadStats is called here,
      // so building an entity also loads the items.
      Terrain terrain = (Terrain)housing.obtain(20001, this.info.range, null);
      terrain.loadConfig(this.info, this.loadStats());
      return terrain;
   }

   public final Stats getAiInfo() {
      return this.aiInfo;
   }

   public final Itemset getSecondaryItems() {
      if (this.secondaryItems == null) {
         this.loadStats();
      }

      return this.secondaryItems;
   }

   public final int getTypeIndex() {
      return WorldSession.getLevelMapper().columnOf(this.getLevelId());
   }

   /**
    * Builds the data once: the level definition's pixels are kept, and scatterObjects fills both
    * item sets from them. Later calls return the cached array.
    */
   public final int[] loadStats() {
      if (this.spawnSlots == null) {
         Frame def = LevelScene.getLevelDef(this.getTypeIndex());
         this.spawnSlots = def.getPixels();
         Itemset primaryItems = new Itemset(50);
         Itemset secondaryItems = new Itemset(20);
         Terrain.scatterObjects(this.spawnSlots, def.getWidth(), def.getHeight(), primaryItems, secondaryItems);
         this.primaryItems = primaryItems;
         this.secondaryItems = secondaryItems;
      }

      return this.spawnSlots;
   }

   @Override
   public void renderInto(IntList str, Grid gfx, IntRange r) {
      super.renderInto(str, gfx, r);
      // The order matters to whatever reads this list: fixed pairs first, then primary and then
      // secondary items, then the AI stats. Marker values for heals and slows come last.
      str.addPair(20007, -2);
      str.addPair(20005, -2);
      str.addPair(20000, this.info.variant);
      str.addPair(20001, this.info.range);
      // The getters trigger loadStats, so rendering works even if nothing has loaded the items
      // yet.
      this.addItems(str, this.getPrimaryItems());
      this.addItems(str, this.getSecondaryItems());
      this.getAiInfo().writeStats(str);
      if (this.sizeInfo.heals > 0) {
         str.add(20024);
      }

      if (this.sizeInfo.slows > 0) {
         str.add(20021);
      }

   }

   public final Itemset getPrimaryItems() {
      if (this.primaryItems == null) {
         this.loadStats();
      }

      return this.primaryItems;
   }

   @Override
   public Object copy() {
      return new UnitType(this);
   }
}
