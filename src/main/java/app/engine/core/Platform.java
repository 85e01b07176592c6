/*
 * Declares the factory methods through which an AppBase gets its platform-specific parts:
 * renderers, the app core, display, media, adverts, store, social client and UI factory. It also
 * declares two lifecycle calls, one to initialize the app and one to report that it was destroyed.
 */
package app.engine.core;

import ads.mediation.core.AdvertManager;
import app.billing.Billing;
import app.game.hud.ResourceTree;
import app.engine.framework.render.Display;
import app.render.frame.RendererBase;
import app.morph.SceneRenderer;
import com.app.engine.media.MediaManager;
import game.template.LevelSetTemplate;
import app.base.engine.social.SocialClient;
import app.scene2.BaseElement;
import app.scene4.BaseNode;

public interface Platform {
    RendererBase createGfxSystem2D(AppBase app);

    BaseNode createPhysicsManager();

    SceneRenderer createGfxSystem3D(AppBase app);

    AppCore createAppCore(AppBase app);

    LevelSetTemplate createPurchaseManager(AppBase app);

    Display createDisplay();

    SocialClient createSocialClient(AppBase app, String str);

    AdvertManager createAdvertManager(AppBase app);

    MenuStack createAppStore();

    MediaManager createMediaManager(AppBase app);

    int getAppStoreAppID();

    BaseElement createUIFactory(AppBase app);

    Billing createAnalyticsTracker(ResourceTree keyEvent2);

    void notifyAppDestroyed();

    void initApp(AppBase app);
}
