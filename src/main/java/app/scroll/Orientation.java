/*
 * Static helpers that place, align and rotate rectangles according to bit flags. In alignment
 * flags, 2 anchors the right edge, 4 centres x, 16 anchors the bottom and 32 centres y, with 2
 * winning over 4 and 16 over 32. In orientation flags, bit 1 swaps width and height. Rotation
 * codes 0 to 7 follow ROTATION_NAMES, and 4 to 7 are the mirrored variants. Other helpers fill
 * sprite or text slots of layout nodes, resolve suffixed resource names and convert to normalised
 * ranges.
 */
package app.scroll;

import app.morph.DrawState;

import app.entity2.EntitySorts;
import app.render.frame.ImageSource;
import app.render.frame.ImageSprite;
import app.render.frame.TextBlock;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.text.layout.TextRenderer;
import app.game.hud.ResourceTree;
import app.util.Itemset;
import app.ui.text.TextLabel;
import app.render.geom.Bounds;
import app.geom.shape.Rect;
import app.touch.gesture.render.RenderState;
import app.render.math.Vector3;
import app.base.Sorter;

public abstract class Orientation {
   /**
    * Shared scratch rect used only by rotateRect, so concurrent calls from several threads would
    * overwrite each other's values.
    */
   private static final Rect scratch = new Rect();
   public static final DrawState emptyState = new DrawState();
   /**
    * The index is the rotation code, 0 to 7.
    */
   public static final String[] ROTATION_NAMES = new String[]{"NONE", "ROT90", "ROT180", "ROT270", "MIRROR", "MIRROR_ROT90", "MIRROR_ROT180", "MIRROR_ROT270"};

   /**
    * Maps 0 to 1, 0.5 to 0 and 1 to -1.
    */
   public static float invertUnit(float m) {
      return 1.0F - 2.0F * m;
   }

   /**
    * Pivots are fractions of the size. For example, ref 10, width 4 and pivot 0.5 give min 8 and
    * max 12. A flip swaps width and height but never depth.
    */
   private static void placeRect(float refX, float refY, float refZ, float rectW, float rectH, float rectD, float pivotX, float pivotY, float pivotZ, int flags, Bounds output) {
      if (isFlipped(flags)) {
         float t = rectW;
         rectW = rectH;
         rectH = t;
      }

      float x2 = refX - pivotX * rectW;
      float y2 = refY - pivotY * rectH;
      float z2 = refZ - pivotZ * rectD;
      output.minX = x2;
      output.minY = y2;
      output.minZ = z2;
      output.maxX = x2 + rectW;
      output.maxY = y2 + rectH;
      output.maxZ = z2 + rectD;
   }

   /**
    * originX and originY are fractions, like the pivots of placeRect.
    */
   public static void computeRect(float x, float y, float w, float h, float originX, float originY, int flags, Rect output) {
      if (isFlipped(flags)) {
         float t = w;
         w = h;
         h = t;
      }

      float x2 = x - originX * w;
      float y2 = y - originY * h;
      output.left = x2;
      output.top = y2;
      output.right = x2 + w;
      output.bottom = y2 + h;
   }

   /**
    * For example, x 100, w 40 and flags 4 give left 80 and right 120.
    */
   public static void computeSpan(float x, float y, float w, float h, int flags, int flipFlags, Rect output) {
      if (isFlipped(flipFlags)) {
         float t = w;
         w = h;
         h = t;
      }

      if ((flags & 2) != 0) {
         x -= w;
      } else if ((flags & 4) != 0) {
         x -= 0.5F * w;
      }

      if ((flags & 16) != 0) {
         y -= h;
      } else if ((flags & 32) != 0) {
         y -= 0.5F * h;
      }

      output.left = x;
      output.top = y;
      output.right = x + w;
      output.bottom = y + h;
   }

   /**
    * Integer halving rounds down: x 10, w 5 and flags 4 give x 8, so the extra pixel falls on the
    * right.
    */
   public static void computeIntRect(int x, int y, int w, int h, int flags, int flipFlags, RenderState output) {
      if (isFlipped(flipFlags)) {
         int t = w;
         w = h;
         h = t;
      }

      if ((flags & 2) != 0) {
         x -= w;
      } else if ((flags & 4) != 0) {
         x -= w / 2;
      }

      if ((flags & 16) != 0) {
         y -= h;
      } else if ((flags & 32) != 0) {
         y -= h / 2;
      }

      output.x = x;
      output.y = y;
      output.width = w;
      output.height = h;
   }

   /**
    * Reads the input into locals first, so output may be the same object as input.
    */
   public static void transformRect(Bounds input, Vector3 pivot, int flags, Bounds output) {
      float refX = input.minX;
      float refY = input.minY;
      float refZ = input.minZ;
      float rectW = input.maxX - refX;
      float rectH = input.maxY - refY;
      float rectD = input.maxZ - refZ;
      placeRect(refX, refY, refZ, rectW, rectH, rectD, pivot.x, pivot.y, pivot.z, flags, output);
   }

   /**
    * -1 means no pivot and yields null; otherwise the vector holds the x and y fractions and z is
    * always 0.
    */
   public static Vector3 fromFlags(int flags) {
      if (flags == -1) {
         return null;
      } else {
         Vector3 dst = new Vector3();
         fillFlags(flags, dst);
         return dst;
      }
   }

   /**
    * Sorts the given list with the shared int sorter, then returns EntityPool.collect for node
    * with that sorter.
    */
   public static Object applyToList(LayoutNode node, Itemset list) {
      Sorter s = EntitySorts.intSorter;
      s.sort(list, emptyState);
      return EntityPool.collect(node, s);
   }

   public static void fillFlags(int flags, Vector3 dst) {
      dst.x = flagsToX(flags);
      dst.y = flagsToY(flags);
      dst.z = zeroOffset(flags);
   }

   /**
    * Flag 2 gives 1.0, flag 4 gives 0.5 and anything else 0, the same fractions computeSpan
    * applies.
    */
   public static float flagsToX(int flags) {
      if ((flags & 2) != 0) {
         return 1.0F;
      } else {
         return (flags & 4) != 0 ? 0.5F : 0.0F;
      }
   }

   public static float flagsToY(int flags) {
      if ((flags & 16) != 0) {
         return 1.0F;
      } else {
         return (flags & 32) != 0 ? 0.5F : 0.0F;
      }
   }

   public static float zeroOffset(int flags) {
      return 0.0F;
   }

   /**
    * Here w acts as the right coordinate: flag 2 returns it, and flag 4 returns the midpoint, e.g.
    * x 10 and w 30 give 20.
    */
   public static float alignX(float x, float w, int flags) {
      if ((flags & 2) != 0) {
         return w;
      } else {
         return (flags & 4) != 0 ? (x + w) / 2.0F : x;
      }
   }

   public static float alignY(float y, float h, int flags) {
      if ((flags & 16) != 0) {
         return h;
      } else {
         return (flags & 32) != 0 ? (y + h) / 2.0F : y;
      }
   }

   /**
    * -9 is every bit except 8, so mode 1 sets bit 8 and any other mode clears it.
    */
   public static int withFlag(int flags, int mode) {
      return mode == 1 ? flags | 8 : flags & -9;
   }

   public static void rotateRect(Rect input, Rect output, float displayW, float displayH, int rotation) {
      // With bit 8, the rotation minus that bit goes to rotateByFlags. Otherwise displayW and
      // displayH act as origin fractions and bit 1 swaps the size. That path goes through scratch,
      // so there output may alias input.
      if ((rotation & 8) != 0) {
         rotateByFlags(input, rotation & -9, output);
      } else {
         Rect r = scratch;
         float left = input.left;
         float top = input.top;
         float w = input.right - left;
         float h = input.bottom - top;
         computeRect(left, top, w, h, displayW, displayH, rotation, r);
         output.left = r.left;
         output.top = r.top;
         output.right = r.right;
         output.bottom = r.bottom;
      }

   }

   public static boolean isMirrored(int flags) {
      // Any value of 4 or more counts, including values that carry bit 8.
      return flags >= 4;
   }

   public static boolean isFlipped(int flags) {
      return (flags & 1) != 0;
   }

   // meta[0] is the entry count and meta[2..] the entry offsets; each entry keeps its length at
   // offset + 3 followed by the suffix characters. The id of the first entry is cached in meta[1].
   public static int lookupIndex(ResourceTree e, String name, short[] meta, int fetchMode) {
      short head = meta[0];
      int result = -1;

      // Each entry's suffix is appended to name one char at a time and looked up with mode 2. Only
      // the first entry's id is kept, and a count of 0 stores and returns -1.
      for(int i = 0; i < head; ++i) {
         short offset = meta[i + 2];
         short length = meta[offset + 3];
         String text = name;

         for(int j = 0; j < length; ++j) {
            text = text + (char)meta[offset + 4 + j];
         }

         int target = e.lookup(text, 2, fetchMode);
         if (i == 0) {
            result = target;
         }
      }

      // The id is narrowed to short when cached.
      meta[1] = (short)result;
      return result;
   }

   /**
    * Maps rs.x to 0 and rs.x + width to 1; a zero width yields an infinite or NaN result.
    */
   public static float normalizeX(RenderState rs, float x) {
      return (x - rs.x) / rs.width;
   }

   public static float normalizeY(RenderState rs, float y) {
      return (y - rs.y) / rs.height;
   }

   /**
    * A null source detaches the slot. Otherwise the existing sprite is reused, or one is taken
    * from the owner, which must be an AppNode. A redraw is requested either way.
    */
   public static void applyOffset(LayoutNode node, int index, ImageSource src, int imageIdx, float ox, float oy) {
      if (src == null) {
         node.detachChildAt(index);
      } else {
         ImageSprite sprite = (ImageSprite)node.getChildAt(index);
         if (sprite == null) {
            AppNode appNode = (AppNode)node.getOwner();
            sprite = appNode.getImage();
            node.setChildAt(index, sprite);
         }

         sprite.placeAt(src, imageIdx, 1.0F, ox, oy);
      }

      node.requestRedraw();
   }

   /**
    * Same pattern as applyOffset for text blocks: a null atlas detaches, and an empty slot gets
    * the owner AppNode's text block.
    */
   public static void applyAtlasRect(LayoutNode node, int index, TextLabel atlas, TextRenderer glyphAttr, int flags) {
      if (atlas == null) {
         node.detachChildAt(index);
      } else {
         TextBlock text = (TextBlock)node.getChildAt(index);
         if (text == null) {
            AppNode appNode = (AppNode)node.getOwner();
            text = appNode.getText();
            node.setChildAt(index, text);
         }

         text.setFontRendererSpacing(atlas, glyphAttr, flags);
      }

      node.requestRedraw();
   }

   /**
    * Radians: codes 1 and 5 give 3π/2, 2 and 6 give π, and 3 and 7 give π/2. Code 0, code 4 and
    * unknown codes give 0, so each mirrored code shares its base angle.
    */
   public static float rotationAngle(int rotation) {
      switch(rotation) {
      case 1:
         return 4.712389F;
      case 2:
         return 3.1415927F;
      case 3:
         return 1.5707964F;
      case 4:
      default:
         return 0.0F;
      case 5:
         return 4.712389F;
      case 6:
         return 3.1415927F;
      case 7:
         return 1.5707964F;
      }
   }

   /**
    * Bounds of a w by h rect after the rotation code; for example, code 2 with w 10 and h 4 gives
    * (-10, -4, 0, 0).
    */
   public static void setRotation(float w, float h, int rotation, Rect output) {
      switch(rotation) {
      case 1:
         output.left = 0.0F;
         output.top = -w;
         output.right = h;
         output.bottom = 0.0F;
         break;
      case 2:
         output.left = -w;
         output.top = -h;
         output.right = 0.0F;
         output.bottom = 0.0F;
         break;
      case 3:
         output.left = -h;
         output.top = 0.0F;
         output.right = 0.0F;
         output.bottom = w;
         break;
      case 4:
         output.left = -w;
         output.top = 0.0F;
         output.right = 0.0F;
         output.bottom = h;
         break;
      case 5:
         output.left = 0.0F;
         output.top = 0.0F;
         output.right = h;
         output.bottom = w;
         break;
      case 6:
         output.left = 0.0F;
         output.top = -h;
         output.right = w;
         output.bottom = 0.0F;
         break;
      case 7:
         output.left = -h;
         output.top = -w;
         output.right = 0.0F;
         output.bottom = 0.0F;
         break;
      default:
         output.left = 0.0F;
         output.top = 0.0F;
         output.right = w;
         output.bottom = h;
      }

   }

   /**
    * For example, code 1 on (0, 0, 10, 4) gives (-4, 0, 0, 10). Fields are overwritten one by one,
    * so output must not be the same object as input.
    */
   public static void rotateByFlags(Rect input, int mode, Rect output) {
      switch(mode) {
      case 1:
         output.left = -input.bottom;
         output.top = input.left;
         output.right = -input.top;
         output.bottom = input.right;
         break;
      case 2:
         output.left = -input.right;
         output.top = -input.bottom;
         output.right = -input.left;
         output.bottom = -input.top;
         break;
      case 3:
         output.left = input.top;
         output.top = -input.right;
         output.right = input.bottom;
         output.bottom = -input.left;
         break;
      case 4:
         output.left = -input.right;
         output.top = input.top;
         output.right = -input.left;
         output.bottom = input.bottom;
         break;
      case 5:
         output.left = -input.bottom;
         output.top = -input.right;
         output.right = -input.top;
         output.bottom = -input.left;
         break;
      case 6:
         output.left = input.left;
         output.top = -input.bottom;
         output.right = input.right;
         output.bottom = -input.top;
         break;
      case 7:
         output.left = input.top;
         output.top = input.left;
         output.right = input.bottom;
         output.bottom = input.right;
         break;
      default:
         output.left = input.left;
         output.top = input.top;
         output.right = input.right;
         output.bottom = input.bottom;
      }

   }

   /**
    * Maps 0 to -1 and 1 to 1, the reverse of invertUnit.
    */
   public static float toNdc(float v) {
      return 2.0F * v - 1.0F;
   }
}
