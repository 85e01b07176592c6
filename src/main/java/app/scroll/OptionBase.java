/*
 * Base for a renderer attached to an AppContainer. Construction stores the context, lets
 * subclasses seed the draw-state bag through initState, and then registers itself as the parent's
 * renderer. activate sets the active flag and runs the hook; the first activation fetches the
 * display as child 101 of the parent, and later ones mark it dirty with 16. renderFrame needs that
 * display, so activate must come before it. It runs beforeRender, feeds the input into the
 * display, binds it to the target, flushes and runs afterRender. dispose releases the frame and
 * the display.
 */
package app.scroll;

import app.render.frame.Frame;

import app.engine.core.AppBase;
import app.entity2.LabeledEntity;
import app.touch.gesture.InputManager;
import app.dialog.Dialog;
import app.engine.framework.common.Disposable;
import property.bag.PropertyBag;

public abstract class OptionBase implements Disposable {
   protected final AppBase context;
   protected AppContainer parent;
   protected Frame frame;
   protected RenderContext display;
   protected final PropertyBag state = new PropertyBag(32);
   private boolean active;

   @Override
   public void dispose() {
      this.releaseAll();
   }

   protected abstract Frame createFrame(RenderTarget target, InputManager input, int flags);

   /**
    * Frame and display are both disposed as LabeledEntity when non-null; the fields keep their
    * references.
    */
   protected void releaseAll() {
      LabeledEntity o = this.frame;
      if (o != null) {
         o.dispose();
      }

      o = this.display;
      if (o != null) {
         o.dispose();
      }

   }

   protected void onActivate() {
   }

   protected void onDeactivate() {
   }

   public void onStart() {
   }

   protected void beforeRender() {
   }

   public void onStop() {
   }

   protected void afterRender() {
   }

   public void prepareFrame(RenderTarget args, InputManager data, int attrs) {
      this.frame = this.createFrame(args, data, attrs);
   }

   protected void attachDisplay(RenderTarget args, RenderContext attribs) {
      // Binds the field rather than attribs; renderFrame passes that same field, so overrides may
      // use either.
      args.bindDisplay(this.display);
   }

   public final void renderFrame(Frame displayList, Object args, RenderTarget renderState) {
      this.beforeRender();
      this.display.setInput(displayList, args);
      this.attachDisplay(renderState, this.display);
      this.display.flush();
      this.afterRender();
   }

   protected RenderContext createDisplay() {
      return (RenderContext)this.parent.getChildByCode(101);
   }

   public final AppBase getContext() {
      return this.context;
   }

   public final Frame getFrame() {
      return this.frame;
   }

   public final RenderContext getDisplay() {
      return this.display;
   }

   public final AppContainer getParent() {
      return this.parent;
   }

   public final PropertyBag getDrawState() {
      return this.state;
   }

   protected void initState(PropertyBag state) {
   }

   public final boolean isActive() {
      return this.active;
   }

   public Handle findHandle(int flags, int mdx, int flags2) {
      return null;
   }

   /**
    * initState runs inside this constructor, before any subclass field initialisers, so overrides
    * must not rely on their own fields.
    */
   protected OptionBase(AppBase c, AppContainer parent) {
      this.context = c;
      this.initState(this.state);
      this.attachParent(parent);
   }

   /**
    * A null parent is stored without registering anything.
    */
   protected void attachParent(AppContainer parent) {
      this.parent = parent;
      if (parent != null) {
         parent.setRenderer(this);
      }

   }

   public final void activate() {
      this.active = true;
      this.onActivate();
      Dialog c = this.display;
      if (c == null) {
         this.display = this.createDisplay();
      } else {
         c.setDirtyFlags(16);
      }

   }

   public final void deactivate() {
      this.active = false;
      this.onDeactivate();
   }
}
