/*
 * Node of type 401 that shows a rectangle of a FrameTexture through a QuadBuffer. setBounds,
 * setSizeFrom and applyValues command 20 all go through layout. layout picks a primitive list from
 * the signs of cols and rows, crops each axis to the texture with computeSpan, stores the texture
 * and bounds, and adds the image to the quad buffer. setScale instead adds a centered quad
 * spanning w by h on each side of the origin.
 */
package app.morph;

import java.io.DataInput;
import java.io.IOException;
import app.log.EngineLog;
import app.ref.References;
import app.render.ColorUtil;
import app.render.frame.FrameTexture;
import app.render.frame.Image;
import app.render.quad.QuadBuffer;
import app.render.transform.Transform;
import app.scene.SceneBase;
import app.scroll.Renderable;
import app.scroll.RenderContext;
import entity.loader.ObjectEntityLoader;

/**
 * A node that shows a rectangular region of an image on a quad.
 *
 */
public class Sprite extends Node3D implements Renderable {
   /**
    * Shared by every instance. Slots 0 to 3 hold the x span and slots 4 to 7 the y span.
    */
   private static final int[] SCRATCH = new int[8];

   private QuadBuffer renderer;

   private FrameTexture size;

   private boolean keepAspect;

   private int posX, posY, width, height;

   protected Sprite(SceneBase container) {
      this(container, false, null, null);
   }

   public Sprite(SceneBase compositor, boolean keepAspect, Image size, EffectNode icon) {
      super(compositor, 401);

      this.keepAspect = keepAspect;

      renderer = getScene().createDefaultSampler();

      if (size != null) {
         setSizeFrom(size);
      }

      setFrame(icon);
   }

   public Sprite(Sprite node) {
      super(node);

      keepAspect = node.keepAspect;
      size = node.size;
      posX = node.posX;
      posY = node.posY;
      width = node.width;
      height = node.height;
      renderer = (QuadBuffer) node.renderer.copy();
   }

   private static void computeSpan(int total, int coord, int size, boolean flipped, boolean keepAspect, int[] out,
         int offset) {
      // A negative size marks a flipped axis; only its magnitude is used here.
      int outSize = Math.abs(size);

      // The quad offset starts at minus half the size, which centres the region; size 10 gives -5.
      int offCl = -outSize / 2;

      int croppedA = 0;
      int croppedEnd = 0;
      int croppedB = outSize;

      // A region that starts before the texture is clipped at the leading edge. For example, coord
      // -3 with size 10 gives croppedA 3, croppedB 7 and coord 0.
      if (coord < 0) {
         croppedB = coord + outSize;
         croppedA = 0 - coord;
         coord = 0;
      }

      int right = coord + croppedB;

      // Clip at the far edge. With total 8, coord 2 and size 10, right is 12, so croppedEnd is 4
      // and croppedB is 6.
      if (right > total) {
         croppedEnd = right - total;
         croppedB -= croppedEnd;
      }

      // Shift the offset by the crop on the leading edge, which depends on
      // whether the axis is flipped.
      if (croppedA != 0) {
         if (!flipped) {
            offCl += croppedA;
         }
      }

      if (croppedEnd != 0) {
         if (flipped) {
            offCl += croppedEnd;
         }
      }

      int scaledB = croppedB;

      // The size and offset are rescaled by total/outSize in integer math, which truncates toward
      // zero. For example, total 8 and outSize 10 turn croppedB 6 into 4 and offset -5 into -4. A
      // size of 0 throws ArithmeticException here.
      if (keepAspect) {
         scaledB = croppedB * total / outSize;
         offCl = offCl * total / outSize;
      }

      // Written in this order: quad offset, quad size, source start, source length.
      out[offset + 0] = offCl;
      out[offset + 1] = scaledB;
      out[offset + 2] = coord;
      out[offset + 3] = croppedB;
   }

   private void layout(FrameTexture frame, int col, int row, int cols, int rows) {
      boolean flipX = false;
      boolean flipY = false;

      // Primitive list chosen by which axes are flipped.
      int primListIndex = 0;

      // The case where both are negative is tested first, so it gets list 2 and not 4 or 6.
      if (cols < 0 && rows < 0) {
         primListIndex = 2;

         flipX = true;
         flipY = true;

      } else if (cols < 0) {
         primListIndex = 4;

         flipX = true;

      } else if (rows < 0) {
         primListIndex = 6;

         flipY = true;
      }

      int fw = frame.getWidth();
      int fh = frame.getHeight();

      int[] out = SCRATCH;

      computeSpan(fw, col, cols, flipX, keepAspect, out, 0);
      computeSpan(fh, row, rows, flipY, keepAspect, out, 4);

      size = (FrameTexture) References.swap(this, frame, size);
      posX = col;
      posY = row;
      // The signed cols and rows are stored, so the flip signs are kept.
      width = cols;
      height = rows;

      renderer.markDirty();
      // The arguments come from the scratch array: source x and y start, source x and y length,
      // the primitive list, then quad x and y offset and quad x and y size.
      renderer.addImage(frame, out[2], out[6], out[3], out[7], primListIndex, out[0], out[4], out[1], out[5],
            0, 0, null);
   }

   public EffectNode getFrame() {
      return renderer.getContent();
   }

   public void setFrame(EffectNode icon) {
      EffectNode ref = renderer.getContent();

      renderer.setContent((EffectNode) References.swap(this, icon, ref));
   }

   public void setBounds(int col, int row, int cols, int rows) {
      // This relies on the texture stored by an earlier layout, and size starts out null when no
      // image is given.
      layout(size, col, row, cols, rows);
   }

   public void setScale(int w, int h) {
      // Doubling and then halving makes the quad run from -w to w and from -h to h.
      float fw = w * 2f;
      float fh = h * 2f;

      renderer.markDirty();
      renderer.addQuad(-fw / 2f, -fh / 2f, (fw / 2f), (fh / 2f));
   }

   public void setSizeFrom(FrameTexture denoms) {
      int cell = 0;
      int row = cell;

      layout(denoms, cell, row, denoms.getWidth(), denoms.getHeight());
   }

   public void setKeepAspect(boolean use) {
      keepAspect = use;
   }

   @Override
   public Object copy() {
      return new Sprite(this);
   }

   @Override
   public void draw(RenderContext ri, Transform net, int order) {
      EngineLog.warn("SpriteJMES", "draw",
            "Added when VecF3D moved away from arrays.  This code is old and most likely broken!!");
   }

   @Override
   public void readFrom(DataInput data, ObjectEntityLoader loader) throws IOException {
      super.readFrom(data, loader);

      loader.readEntry(401, this, data);
   }

   @Override
   public boolean applyValues(int command, float[] argbuffer) {
      if (command == 20) {
         boolean consumed = super.applyValues(command, argbuffer);

         // When the superclass does not consume command 20, col and row come from the first two
         // values.
         if (!consumed) {
            int col = (int) argbuffer[0];
            int row = (int) argbuffer[1];
            int cols = size.getWidth();
            int rows = size.getHeight();

            // With exactly four values, cols and rows are clamped to plus or minus the texture
            // size, which keeps a negative sign for flips. Otherwise the full texture size is
            // used.
            if (argbuffer.length == 4) {
               cols = ColorUtil.clamp((int) argbuffer[2], -cols, cols);
               rows = ColorUtil.clamp((int) argbuffer[3], -rows, rows);
            }

            setBounds(col, row, cols, rows);

            consumed = true;
         }

         return consumed;

      } else {
         return super.applyValues(command, argbuffer);
      }
   }
}
