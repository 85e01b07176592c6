/*
 * Abstract Primitive base that passes its arguments to the superclass constructor and then calls
 * setFlags(2, 4).
 */
package app.animation.curve;

import app.scroll.AppContainer;
import app.scroll.Primitive;

public abstract class BaseAnimNode extends Primitive
{

   public BaseAnimNode(AppContainer container, int id, int flags, int mask)
   {
      super(container, id, flags, mask);
      setFlags(2, 4);
   }

}
