package app.scroll;

import app.render.transform.Transform;

/** Something drawn into a RenderContext under a transform, at a given level or blend mode. */
public interface Renderable {
   void draw(RenderContext context, Transform transform, int level);
}
