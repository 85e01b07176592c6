/*
 * Scene node that tracks its children's translucency and skin influences and, in sort mode 1,
 * shows a single child chosen by distance. setChildAt, extractChildAt and onWeightChanged move
 * weightDelta by one and set flag 128 in group 3, so the next draw calls sortByPriority to move
 * translucent children behind opaque ones. Skin children, and the influence sets of nested
 * WeightedVtxArray children, are added to or removed from influences, and the same change repeats
 * in every WeightedVtxArray ancestor.
 */
package app.morph;

import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scroll.Primitive;
import app.scroll.RenderContext;
import app.scroll.Renderable;
import app.util.ItemCollection;
import app.util.Itemset;
import entity.loader.ObjectEntityLoader;
import java.io.DataInput;
import java.io.IOException;

public class WeightedVtxArray extends Node3D implements Renderable {
   /**
    * Shared by all instances as scratch space for draw's translation.
    */
   private static final Vector3 scratch = new Vector3();
   /**
    * 0 by default; 1 makes draw show a single child, and any non-zero value makes setChildAt flag
    * new children.
    */
   private short sortMode;
   /**
    * Array index of the child draw last made visible, or -1 if none.
    */
   private short dominantIndex;
   /**
    * Skins found in this subtree; null while there are none.
    */
   private Itemset influences;
   /**
    * Count of translucent children; sortByPriority treats the last weightDelta children as the
    * translucent ones.
    */
   private short weightDelta;

   public WeightedVtxArray(SceneBase scene) {
      this(scene, 13);
   }

   protected WeightedVtxArray(SceneBase scene, int typeId) {
      super(scene, typeId);
      this.addFlags(2, 128);
      this.setPriority(0);
   }

   /**
    * The copy gets a new influences set linked through EntityPool only if the source had one, and
    * it keeps the source's weightDelta and sortMode.
    */
   public WeightedVtxArray(WeightedVtxArray other) {
      super(other);
      ItemCollection source = other.influences;
      if(source == null) {
         this.influences = null;
      } else {
         this.influences = new Itemset(source.size());
         EntityPool.link(this, 403, -2, this.influences);
      }

      this.weightDelta = other.weightDelta;
      this.sortMode = other.sortMode;
   }

   /**
    * The recursion carries the skin to every WeightedVtxArray ancestor, so each one holds the
    * skins of its whole subtree.
    */
   private void addInfluence(Skin skin) {
      if(this.influences == null) {
         this.influences = new Itemset(2, 2);
      }

      this.influences.add(skin);
      LayoutNode parentNode = this.parent;
      if(parentNode instanceof WeightedVtxArray) {
         ((WeightedVtxArray)parentNode).addInfluence(skin);
      }

   }

   private void addAllInfluences(Itemset skins) {
      int count = skins.size();

      for(int index = 0; index < count; ++index) {
         this.addInfluence((Skin)skins.get(index));
      }

   }

   /**
    * Every count change also sets the reorder flag that draw checks.
    */
   private void decrementCount() {
      --this.weightDelta;
      this.addFlags(3, 128);
   }

   /**
    * Scans from through to inclusive and returns the first non-null node with exactly that
    * opacity, or -1.
    */
   private static int findSlot(LayoutNode[] nodes, int from, int to, int opacity) {
      while(from <= to) {
         if(nodes[from] != null && ((Node3D)nodes[from]).getOpacity() == opacity) {
            return from;
         }

         ++from;
      }

      return -1;
   }

   private void incrementCount() {
      ++this.weightDelta;
      this.addFlags(3, 128);
   }

   /**
    * Drops the set once it is empty, so getInfluences returns null, then repeats the removal in
    * each WeightedVtxArray ancestor.
    */
   private void removeInfluence(Skin skin) {
      this.influences.remove(skin);
      if(this.influences.size() == 0) {
         this.influences = null;
      }

      LayoutNode parentNode = this.parent;
      if(parentNode instanceof WeightedVtxArray) {
         ((WeightedVtxArray)parentNode).removeInfluence(skin);
      }

   }

   private void removeAllInfluences(Itemset skins) {
      int count = skins.size();

      for(int index = 0; index < count; ++index) {
         this.removeInfluence((Skin)skins.get(index));
      }

   }

   // Swaps children with opacity below 255 into the slots of fully opaque children at the end.
   private void sortByPriority() {
      this.clearFlags(3, 128);
      int delta = this.weightDelta;
      if(delta > 0) {
         LayoutNode[] nodes = (LayoutNode[])this.children.getArray();
         int count = this.children.getCount();
         // boundary is the number of opaque children: 3 children with delta 1 give 2.
         int boundary = count - delta;
         // The slots may hold gaps: the first boundary children end before array index tail.
         int tail = 0;
         for(int seen = 0; seen < boundary; ++tail) {
            if(nodes[tail] != null) {
               ++seen;
            }
         }

         // Example: opacities [100, 255, 255] give tail 2, and the child at index 0 is swapped
         // with the opaque child at index 2, ending as [255, 255, 100].
         for(int index = 0; index < tail; ++index) {
            LayoutNode node = (Node3D)nodes[index];
            if(node != null && node.getOpacity() < 255) {
               int slot = findSlot(nodes, tail, this.children.size() - 1, 255);
               nodes[index] = nodes[slot];
               nodes[slot] = node;
            }
         }
      }

   }

   /**
    * Change 1 adds one to weightDelta and change 0 subtracts one; other values are ignored.
    */
   protected void onWeightChanged(Node3D node, int change) {
      if(change != 0) {
         if(change == 1) {
            this.incrementCount();
         }
      } else {
         this.decrementCount();
      }

   }

   public final Itemset getInfluences() {
      return this.influences;
   }

   @Override
   public LayoutNode extractChildAt(int index, boolean release) {
      // Undoes what setChildAt recorded for the removed child: its translucency count and any skin
      // influences, whether its own or those of a nested WeightedVtxArray.
      LayoutNode removed = super.extractChildAt(index, release);
      if(removed != null) {
         LayoutNode primitive = (Primitive)removed;
         if(primitive.getOpacity() < 255) {
            this.decrementCount();
         }

         if(primitive instanceof Skin) {
            this.removeInfluence((Skin)primitive);
         }

         if(primitive instanceof WeightedVtxArray) {
            Itemset childInfluences = ((WeightedVtxArray)primitive).influences;
            if(childInfluences != null) {
               this.removeAllInfluences(childInfluences);
            }
         }
      }

      return removed;
   }

   public void setPriority(int mode) {
      this.sortMode = (short)mode;
   }

   @Override
   public Object copy() {
      return new WeightedVtxArray(this);
   }

   @Override
   public void draw(RenderContext context, Transform transform, int flags) {
      // Reorders first whenever the count changed since the last draw.
      if(this.hasFlags(3, 128)) {
         this.sortByPriority();
      }

      if(this.sortMode == 1) {
         int count = this.children.getCount();
         if(count > 0) {
            // Pushes a scratch level to combine the stack with transform and read the translation,
            // then pops it so the stack is left as it was.
            Transform stack = ((RenderPass)context).getTransformStack();
            Transform combined = stack.push(1);
            combined.set(stack);
            combined.multiply(0, transform);
            Vector3 translation = scratch;
            combined.getTranslation(translation);
            stack.pop(1);
            // Squared distance, compared with squared weights. A translation of (3, 4, 0) gives
            // 25, so weights 10, 6 and 4 select the child of weight 6, the last child whose
            // squared weight is at least 25.
            float threshold = translation.lengthSquared();
            LayoutNode[] nodes = (LayoutNode[])this.children.getArray();
            // visited counts non-null children, so the loop stops after count of them even when
            // the array has gaps.
            int visited = 0;
            int selected = -1;

            // Marks the last child whose squared weight is at least the squared translation length.
            for(int index = 0; visited < count; ++index) {
               Node3D node = (Node3D)nodes[index];
               if(node != null) {
                  float weight = node.weight;
                  if(weight * weight >= threshold) {
                     selected = index;
                  }

                  node.setVisibleFlag(false);
                  ++visited;
               }
            }

            // If no weight reaches the distance, every child stays hidden.
            if(selected != -1) {
               nodes[selected].setVisibleFlag(true);
            }

            this.dominantIndex = (short)selected;
         }
      }

   }

   @Override
   public LayoutNode setChildAt(int index, LayoutNode child) {
      // Records the new child's translucency, tags it with flag 8 in group 2 when a sort mode is
      // set, and adds its influences up the tree.
      LayoutNode previous = super.setChildAt(index, child);
      if(child != null) {
         if(this.sortMode != 0) {
            child.addFlags(2, 8);
         }

         LayoutNode primitive = (Primitive)child;
         if(primitive.getOpacity() < 255) {
            this.incrementCount();
         }

         if(primitive instanceof Skin) {
            this.addInfluence((Skin)primitive);
         }

         if(primitive instanceof WeightedVtxArray) {
            Itemset childInfluences = ((WeightedVtxArray)primitive).influences;
            if(childInfluences != null) {
               this.addAllInfluences(childInfluences);
            }
         }
      }

      return previous;
   }

   @Override
   public void readFrom(DataInput input, ObjectEntityLoader loader) throws IOException {
      super.readFrom(input, loader);
      // Reads the entries registered under type 13.
      loader.readEntry(13, this, input);
   }

   @Override
   public boolean isSkinned() {
      return true;
   }
}
