/*
 * Abstract view that renders a LayoutNode tree through a RenderContext, clipping each subtree by
 * merging node clip bounds into a stack of pooled Paint objects. render sets up the root paint and
 * layer. drawTree then walks the tree depth first, taking a paint slot when a node clips and
 * releasing it after that node's children. The viewport RenderState holds the scales and offsets
 * used by the coordinate conversions.
 */
package app.scroll;

import app.util.ArrayUtil;
import app.util.Itemset;
import app.entity2.LabeledEntity;
import app.render.ColorUtil;
import app.render.geom.Bounds;
import app.render.paint.Paint;
import app.render.paint.PaintBase;
import app.render.paint.RenderPool;
import app.render.geom.RenderSink;
import app.touch.gesture.render.RenderState;
import app.render.transform.Transform;
import app.render.transform.TransformConstants;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.touch.gesture.event.GestureEvent;

/**
 * Specialized view implementation supporting geometry layers and separate coordinate systems.
 */
public abstract class RenderView extends LabeledEntity implements ScaleMetrics, ViewportListener
{
   /**
    * Table stepped through by advanceCycle; cycleValue holds the current entry.
    */
   private static final int[] CYCLE_VALUES = {0, 16, 4, 8, 3, 31};
   private static int cycleIndex = 0;
   protected static int cycleValue = CYCLE_VALUES[0];

   protected static BaseElement sharedCanvas;

   private final RenderState viewport = new RenderState();
   private int layerId = 0;
   private Bounds scratchState = new Bounds();

   /**
    * Used as a stack: poolIndex is the next free slot, and entries below it belong to the current
    * drawing path.
    */
   private Paint[] paintPool;
   private int poolIndex;

   private Paint currentPaint;
   protected boolean paintEnabled;

   protected RenderView(AppContainer container)
   { this(container, 105, 0); }

   protected RenderView(AppContainer container, int entityType, int flags)
   {
      super(container, entityType, flags);

      // Sixteen paints are allocated up front; the pool grows only when deeper clip nesting needs
      // more.
      paintPool = fillPaintPool(null, 16);
      container.getViewManager().addView(this);
      setFlags(2, 13);
      setFlags(3, 12);
   }

   protected void onBeforeDraw(RenderContext context)
   {
   }

   private void drawTree(RenderContext context, LayoutNode node, Paint parent, int opacity)
   {
      final Transform transform = node.getOuterBounds();
      final Transform myTransform = transform != null ? transform : TransformConstants.IDENTITY;
      // Nodes with flag 8 in group 2, or drawn with no parent paint, inherit the parent paint
      // without clipping.
      Paint paint = parent != null && !node.hasFlags(2, 8) ? resolvePaint(node, myTransform, parent) : parent;

      // A null paint under a non-null parent means the clip was empty, so the node and its whole
      // subtree are skipped.
      if (paint != null || parent == null) {
         if (paintEnabled) {
            context.applyPaint(paint);
         }
         final int opacityValue = node.getOpacity();
         // Opacities multiply on a 0 to 255 scale with integer division, e.g. 200 under a node of
         // 128 gives 100; a node at 255 passes the parent value through.
         opacity = opacityValue == 255 ? opacity : (opacity * opacityValue) / 255;

         if (node instanceof Renderable) {
            ((Renderable) node).draw(context, myTransform, opacity);
         }

         final Itemset itemSet = node.getChildList();
         if (itemSet != null) {
            final int count = itemSet.getCount();

            if (count > 0) {
               final LayoutNode[] children = (LayoutNode[]) itemSet.getItems();

               // Slots may be null, so index walks the array while next counts non-null children,
               // and the loop stops after count of them; children without flag 1024 are counted
               // but not drawn.
               for (int next = 0, index = 0; next < count; index += 1) {
                  final LayoutNode outerNode = children[index];

                  if (outerNode != null) {
                     if (outerNode.isFlagSet(1024)) {
                        drawTree(context, outerNode, paint, opacity);
                     }
                     next += 1;
                  }
               }

               // Children may have applied their own paints, so the node's paint is applied again
               // afterwards.
               if (paintEnabled) {
                  context.applyPaint(paint);
               }
            }
         }
         // Pops the slot resolvePaint took for this node, keeping the pool balanced across the
         // recursion.
         if (paint != parent) {
            poolIndex -= 1;
         }
      }
   }

   private Paint obtainPaint()
   {
      // When every slot is in use the pool is replaced by a larger copy; existing paints keep
      // their places.
      if (poolIndex == paintPool.length) {
         paintPool = fillPaintPool(paintPool, ArrayUtil.grow(paintPool.length));
      }
      return paintPool[poolIndex++];
   }

   public static void advanceCycle(GestureEvent event)
   {
      // Only a gesture event with poolIndex 4 and tapCount 0x23 advances the cycle, wrapping to
      // the first entry after the last.
      if (event.poolIndex == 4 && event.tapCount == 0x23) {
         cycleIndex += 1;

         if (cycleIndex == CYCLE_VALUES.length) {
            cycleIndex = 0;
         }
         cycleValue = CYCLE_VALUES[cycleIndex];
      }
   }

   protected abstract Paint createPaint(RenderContext target, LayoutNode node, int opacity);

   public static void setSharedCanvas(BaseElement entity)
   { sharedCanvas = entity; }

   public void applyViewportTransform(float width, float height, RenderSink sink)
   {
      sink.setTransform(width - viewport.offsetX, height - viewport.offsetY, 1.0f, 0.0f, 0.0f, -1.0f);
   }

   protected static Paint newDefaultPaint()
   { return (Paint) RenderPool.obtain(1, ColorUtil.getInstance().getDefaultColor()); }

   private Paint[] fillPaintPool(PaintBase[] objects, int newSize)
   {
      // Slots from the old length up to newSize get default paints, so passing null fills the
      // whole new array.
      int index = objects == null ? 0 : objects.length;
      final Paint[] result = (Paint[]) ArrayUtil.copyInto(objects, new Paint[newSize]);
      while (index < newSize) {
         result[index] = newDefaultPaint();
         index += 1;
      }
      return result;
   }

   protected void applyLayer(RenderContext context, int flags)
   { context.setLayer(layerId, flags); }

   /**
    * Dispatch drawing commands to the render context for the entire tree below this node.
    */
   public void render(RenderContext context, LayoutNode node, int opacity, int flags)
   {
      // Bit 1 renders even when the root lacks flag 1024 and drops the created paint, so the tree
      // draws with no clipping; bit 2 adds layer flag 1.
      boolean clear = (flags & 1) != 0;

      if (clear || node.isFlagSet(1024)) {
         currentPaint = createPaint(context, node, opacity);

         if (clear) {
            currentPaint = null;
         }
         // Paints are pushed to the context only when flag 64 is set and a paint exists.
         paintEnabled = hasFlag(64) && currentPaint != null;
         int baseFlags = getFlags(1);

         if ((flags & 2) != 0) {
            baseFlags |= 1;
         }

         if (baseFlags != 0) {
            applyLayer(context, baseFlags);
         }
         onBeforeDraw(context);

         drawTree(context, node, currentPaint, opacity);
      }
   }

   public int getChildFlag(boolean refreshMode)
   { return getFlags(refreshMode ? 2 : 3); }

   @Override public final float toLocalWidth(float size)
   { return size / viewport.scaleX; }

   public final RenderState getViewport()
   { return viewport; }

   /**
    * Resize the coordinate space of the view.
    */
   @Override public void onViewportChanged(int width, int height, int maxWidth, int maxHeight)
   { setViewportRect(width, height, maxWidth, maxHeight); }

   @Override public final float toLocalHeight(float width)
   { return width / viewport.scaleY; }

   /**
    * Transform from screen dimensions to local coordinates.
    *
    * @param screenX The X position in screen coordinates.
    * @return The X position in local coordinates.
    */
   @Override public final float toLocalX(float screenX)
   { return CoordSystem.normalizeX(viewport, screenX); }

   /**
    * Transform from screen dimensions to local coordinates.
    *
    * @param screenY The Y position in screen coordinates.
    * @return The Y position in local coordinates.
    */
   @Override public final float toLocalY(float screenY)
   { return CoordSystem.normalizeY(viewport, screenY); }

   @Override protected int getCategory()
   { return 0x4; }

   /**
    * Resolve the clip bounds of a node and merge them with the parent paint.
    *
    * @param node        The node whose bounds are applied.
    * @param outerBounds The transform of the node.
    * @param paint       The parent paint to merge.
    * @return A resolved paint, or null if the merge fails.
    */
   protected Paint resolvePaint(LayoutNode node, Transform outerBounds, Paint paint)
   {
      // With a non-identity transform, the clip bounds are copied into the shared scratch bounds
      // before transforming, so the node's own bounds stay unchanged.
      Bounds innerBounds = node.getClipBounds();
      Paint result = paint;

      if (innerBounds != null) {
         if (!outerBounds.isIdentity()) {
            final Bounds nodeBounds = innerBounds;
            innerBounds = scratchState;
            innerBounds.setFrom(nodeBounds);
            innerBounds.transform(outerBounds);
         }
         final Paint newPaint = obtainPaint();
         newPaint.copyFrom(paint);

         // On an empty intersection the slot just taken is handed back, and null tells drawTree to
         // skip the subtree.
         if (newPaint.intersect(innerBounds)) {
            result = newPaint;
         } else {
            poolIndex -= 1;
            result = null;
         }
      }
      return result;
   }

   public void setLayerId(int layerId)
   { this.layerId = layerId; }

   /**
    * Set the viewport rectangle.
    */
   public void setViewportRect(int x, int y, int width, int height)
   { viewport.setRect(x, y, width, height); }
}
