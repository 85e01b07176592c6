package app.scroll;

/**
 * Gives access to the RenderView tied to an implementing object.
 */
public interface HasView
{
   /**
    * Retrieve the view associated with this instance.
    *
    * @return The view if available, otherwise null.
    */
   RenderView getView();
}
