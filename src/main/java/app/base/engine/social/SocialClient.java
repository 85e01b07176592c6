package app.base.engine.social;

import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.SelectableElement;
import app.scene3.SocialButtonsMenu;
import property.bag.PropertyBag;

/**
 * A social network client (sign-in, sharing) that the platform hands the app. The platform of
 * this build has none: Platform.createSocialClient answers null, and no client is written here.
 */
public abstract class SocialClient {

    /** The client's id, or -1 while it is not connected. */
    public abstract int getId();

    /** The client's settings, such as the subtypes of its buttons. */
    public abstract PropertyBag getProperties();

    /** The button that shows the client in a menu of the scene, or null. */
    public abstract SelectableElement createButton(AbstractScene scene, boolean settings);

    /** The button of the client's own sub-menu, or null. */
    public abstract SelectableElement createChildButton(SocialButtonsMenu menu);

    /** The node that shows the client in the ad slot of the given index of the scene. */
    public abstract LayoutNode resolve(AbstractScene scene, int index);
}
