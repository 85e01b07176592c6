/*
 * Static builders for the game's main pieces: the advert scene list with the unlock rules and a
 * threshold rule of 2, the game scene with an optional locale, and the HUD overlay.
 * applyDisplayScale sets the renderer's angle limit, using a fixed value under stereo 3D and a
 * fitted one otherwise. It then registers the model and curve loaders on the dispatcher and sets
 * the terrain view distance from the CPU rating setting.
 */
package app.game.hud;

import ads.mediation.core.AdvertManager;
import app.animation.curve.parse.CurveLoader;
import app.engine.core.AppBase;
import app.engine.core.AppCore;
import app.entity.Terrain;
import app.game.screen.LevelThresholdRule;
import app.game.screen.SlotScreenList;
import app.game.hud.ResourceTree;
import app.io.records.EntityLoaderM3G;
import app.morph.SceneRenderer;
import app.render.ColorUtil;
import app.scene2.BaseElement;

public class SceneFactory {
    public static AdvertManager createMainScene(AppBase core) {
        AdvertManager sceneController = new SlotScreenList(core);
        sceneController.setRules(new LevelUnlockRules(core));
        sceneController.addRule(new LevelThresholdRule(sceneController, 2));
        return sceneController;
    }

    public static AppCore createLocalizedScene(AppBase core, String locale) {
        GameScene scene = new GameScene(core);
        applyLocale(scene, locale);
        return scene;
    }

    public static BaseElement createOverlay(AppBase core) {
        return new HudScene(core);
    }

    private static void configurePerformance(AppBase core) {
        ResourceTree dispatcher = core.getDispatcher();
        SceneRenderer renderer = core.getGfx3D();
        dispatcher.register(new EntityLoaderM3G(dispatcher, renderer));
        dispatcher.register(new CurveLoader(dispatcher));

        // CPU rating
        Terrain.setViewDistance(core.getSettings().getInt("CPU_RATING"));
    }

    public static void applyDisplayScale(AppBase core) {
        float angleLimit = core.isStereo3DActive()
                ? 1.6406095f
                : ColorUtil.fitScale(0.7853982f, 1.6666666f);
        core.getGfx3D().setAngleLimit(angleLimit);
        configurePerformance(core);
    }

    private static void applyLocale(AppCore core, String locale) {
        // A null locale leaves the configured locale list in place. Otherwise the list is replaced
        // by the single locale string.
        if (locale != null) {
            core.getConfig().set("LOCALES_ENABLED", locale);
        }
    }

    public static SceneRenderer unwrapModel(SceneRenderer model) {
        return model;
    }
}
