/*
 * Abstract base for shape nodes that are also NodeHolders; both constructors simply forward to
 * ShapeNode, either building from an owner or copying another shape.
 */
package app.render.quad;

import app.morph.BaseRenderer;
import app.morph.NodeHolder;
import app.render.frame.ShapeNode;

public abstract class BaseShape extends ShapeNode implements NodeHolder 
{

    
    public BaseShape(final BaseRenderer owner, final int style, final int renderableKind, final int flags)
    {
        super(owner, style, renderableKind, flags);
    }
    
    public BaseShape(final BaseShape original)
    {
        super(original);
    }
  
}
