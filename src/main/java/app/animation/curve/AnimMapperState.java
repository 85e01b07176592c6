/*
 * Maps layout events to curves and applies the chosen curve to a primitive. The constructor links
 * a fresh LinearSegment to the given track and gives the primitive a new TrackEvaluator holding
 * that track. On each event, onEvent marks the flags when the source's controller is active. It
 * then looks the flags up in the key pairs to get an index and applies the curve at that index in
 * the nodes array.
 */
package app.animation.curve;

import app.array.ArrayAccess;
import app.attach.Attachment;
import app.control.SceneController;
import app.core.Copyable;
import app.event.EventListener;
import app.event.EventSource;
import app.log.EngineLog;
import app.scene.LayoutNode;
import app.scroll.Primitive;

public class AnimMapperState implements EventListener, Copyable, Attachment
{
   private Primitive drawer;
   private final LayoutNode owner;
   private int[] keyValues;
   private CurveBase[] nodes;
   private ScalarTrack track;
   private LinearSegment segment;

   public AnimMapperState(LayoutNode parent, Primitive primitive, ScalarTrack initialTrack)
   {
      owner = parent;
      drawer = primitive;
      track = initialTrack;
      segment = new LinearSegment();
      track.setCurve(segment);
      TrackEvaluator evaluator = new TrackEvaluator();
      evaluator.add(initialTrack);
      drawer.attachState(evaluator);
   }

   @Override public Object copy()
   {
      // Copying is not supported: a warning is logged and null is returned.
      EngineLog.warn("AnimMapperState", "createCopy");
      return null;
   }

   /**
    * keyValues holds flat (key, index) pairs, and the first pair whose key equals value wins, e.g.
    * {5, 2, 9, 0} with 9 gives 0; with no array or no match a fixed fallback value is returned.
    */
   public int findIndex(EventSource source, int value)
   {
      if (keyValues != null) {
         for (int index = 0; index < keyValues.length; index += 2) {
            if (keyValues[index] == value) {
               return keyValues[index + 1];
            }
         }
      }
      return 589505315;
   }

   public LayoutNode getOwner()
   { return owner; }

   public void setNodes(CurveBase[] curves)
   { nodes = curves; }

   public void setKeyValues(int[] values)
   { keyValues = values; }

   @Override public void onEvent(EventSource src, int key, int flags)
   {
      if (src instanceof LayoutNode) {
         SceneController controller = ((LayoutNode) src).peekController();

         if (controller != null && controller.isActive()) {
            // Setting the top bit lets the pairs map the same flags to a different curve while the
            // controller is active.
            flags |= 0x80000000;
         }
      }

      final int index = findIndex(src, flags);
      final CurveBase curve = (CurveBase) ArrayAccess.get(nodes, index);
      drawer.applyCurve(curve, 0);
   }

   @Override public boolean shouldHandle(EventSource src, int key, int flags)
   { return true; }
}
