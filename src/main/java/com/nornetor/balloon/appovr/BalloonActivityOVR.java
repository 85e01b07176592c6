/*
 * Configures a VR activity by overriding the factory hooks of VrAppActivity, which supply the
 * objects the base class builds for the app. The purchase and social hooks return null. The ad,
 * core, 3D graphics and UI objects all come from SceneFactory, and the store ID is 0. Setup ends
 * in initApp, which runs the base initialisation before applying display scale.
 */
package com.nornetor.balloon.appovr;

import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.game.hud.SceneFactory;
import app.morph.SceneRenderer;
import app.scene2.BaseElement;
import app.vr.VrAppActivity;
import ads.mediation.core.AdvertManager;
import app.base.engine.social.SocialClient;
import game.template.LevelSetTemplate;

public class BalloonActivityOVR extends VrAppActivity
   {  // -----------------------------------------------
      // Implementation
      // -----------------------------------------------
      // Create purchase manager (none in this build)
      @Override
      public LevelSetTemplate createPurchaseManager( AppBase base)
         {
         return null;
         }

      // Create ad manager
      @Override
      public AdvertManager createAdvertManager( AppBase base)
         {
         return SceneFactory.createMainScene( base);
         }

      // Create social client (none in this build)
      @Override
      public SocialClient createSocialClient( AppBase base, String customId)
         {
         return null;
         }

      // -----------------------------------------------
      // Setup
      // -----------------------------------------------
      @Override
      public AppCore createAppCore( AppBase p)
         {
         // The core is built with the fixed language tag "en", whatever the device locale is.
         return SceneFactory.createLocalizedScene( p, "en");
         }

		@Override
		public SceneRenderer createGfxSystem3D(AppBase p)
			{
         // The default 3D system is built by the base class first, and only then is the result
         // passed through SceneFactory.unwrapModel.
         return SceneFactory.unwrapModel( super.createGfxSystem3D(p));
			}

      @Override
      public BaseElement createUIFactory( AppBase p)
         {
         return SceneFactory.createOverlay( p);
         }

      /**
       * Get application ID in the app store
       */
      @Override
      public int getAppStoreAppID()
         {
         return 0;
         }

      // -----------------------------------------------
      // Initialisation
      // -----------------------------------------------
      @Override
      public void initApp( AppBase app)
         {  super.initApp( app);
         // This runs after super.initApp, so the base setup has already finished before the
         // display scale is applied to the app.
         SceneFactory.applyDisplayScale( app);
         }

   }
