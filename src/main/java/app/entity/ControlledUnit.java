/*
 * Particle emitter that reconfigures its emission each frame from getMode and, once an advance
 * leaves it with no live particles, hands itself back to its controller's reserve. setController
 * must be called before particles can run out, because advanceParticles uses the controller at
 * that point.
 */
package app.entity;

import app.scroll.AppNode;
import app.engine.scroll.data.Descriptor;
import app.engine.scroll.data.FrameAdapter;
import particle.sprite.FadingParticleEmitter;

public class ControlledUnit extends FadingParticleEmitter {
   private LevelScene controller;

   public ControlledUnit(AppNode parent, int ix, int textureId, FrameAdapter frameAdapter, Descriptor colorAdapter, int count) {
      super(parent, ix, textureId, frameAdapter, colorAdapter, -1, count);
   }

   @Override
   protected void advanceParticles(float c) {
      super.advanceParticles(c);
      // This check runs after every advance, so an empty emitter is offered to the reserve again
      // on each later advance while its count stays zero.
      if (this.getAliveCount() == 0) {
         this.controller.addReserveUnit(this);
      }

   }

   @Override
   public void onFrame(int c) {
      super.onFrame(c);
      float particleSize;
      if (this.getMode() == 0) {
         this.setEmitInterval(Integer.MIN_VALUE);
         this.setFlags(2, 262144);
         this.setMaxAge(10000);
         particleSize = 0.04F;
      } else {
         this.setEmitInterval(4000);
         this.clearFlag(2, 262144);
         this.setMaxAge(4000);
         particleSize = 0.03F;
      }

      this.setGrowRate(particleSize);
   }

   public int pickAttack(float ox, float oy, float size) {
      // Mode 0 gives a velocity on all three axes, e.g. y = 0.35 * 30 = 10.5 plus or minus 10%,
      // and a last argument between 0.15 and 1.05. Other modes move only along y, about 1.5, with
      // a last argument near 1.0.
      return this.getMode() == 0 ? this.addParticle(ox, oy, size, MathUtil.jitter(0.05F, 0.1F) * 30.0F, MathUtil.jitter(0.35F, 0.1F) * 30.0F, MathUtil.jitter(0.02F, 0.1F) * 30.0F, MathUtil.jitter(0.6F, 0.75F)) : this.addParticle(ox, oy, size, 0.0F, MathUtil.jitter(0.05F, 0.1F) * 30.0F, 0.0F, MathUtil.jitter(1.0F, 0.3F));
   }

   public void setController(LevelScene controller) {
      this.controller = controller;
   }
}
