/*
 * Builds a settings list scene from several parts: a key mask of the buttons it accepts, child
 * scenes for social client menus, an optional advert scene, and list rows added in two passes by
 * addListElement. Each static helper adds one kind of button to a container and checks its own
 * property-bag switches first. shouldAttach routes presses: subtype 82 shows the advert scene, and
 * a client's settings subtype opens the child SocialButtonsMenu whose descriptor is that client.
 * settingsEnabled chooses between a sub-menu per client and the grouped social icons in the main
 * list.
 */
package app.scene3;

import ads.mediation.core.AdvertManager;
import property.bag.PropertyBag;
import app.engine.core.AppBase;
import app.game.screen.ScreenHelper;
import app.strings.StringTable;
import app.scene.LayoutNode;
import app.scene.NodeContainer;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.base.engine.social.SocialClient;
import app.social.SocialClientRegistry;
import app.text.layout.TextRenderer;
import app.util.IntList;

public class SettingsMenu extends ListScene {
    /**
     * Flat pairs of tag 508 and a subtype, seven pairs in all, copied first into the key mask.
     */
    private static final IntList SETTINGS_KEYS = new IntList(new int[]{508, 19, 508, 32, 508, 13, 508, 14, 508, 35, 508, 67,
            508, 69});
    private boolean settingsEnabled;
    /**
     * Set only when an enabled advert manager exists; addCloseButton and the subtype-82 branch of
     * shouldAttach both depend on it.
     */
    private AbstractScene settingsButton;

    /**
     * settingsEnabled is kept as a field. When true, each social client with a settings subtype
     * gets its own entry button here.
     */
    public SettingsMenu(GameEngine engine, int width, int height, SceneArgs sceneArgs, boolean settingsEnabled) {
        super(engine, width, height, sceneArgs);
        this.settingsEnabled = settingsEnabled;
        AppBase world = getWorld();
        // The mask is built before any child scene is added.
        setLayer(0, buildKeyMask(world));
        if (settingsEnabled) {
            SocialClientRegistry sceneSystem = world.getSceneSystem();
            int count = sceneSystem.size();
            for (int i = 0; i < count; i++) {
                SocialClient client = sceneSystem.get(i);
                // A value of -1 means the client has no settings button, so it gets no child
                // scene.
                if (client.getProperties().getInt("BUTTON_SUBTYPE_SETTINGS") != -1) {
                    addChildScene(527, 0, SceneArgs.of(client));
                }
            }
        }
        AdvertManager advertManager = world.getAdvertManager();
        if (advertManager != null && advertManager.isEnabled()) {
            this.settingsButton = addChildScene(561, 1, new SceneArgs());
        }
    }

    /**
     * Adds the button made by the client found under key, if both exist. The button is attached
     * only when a scene is given, and a settings-subtype button has its controller value applied
     * before attaching.
     */
    private static void addKeyedButton(BaseScene worldScene, NodeContainer container, SocialClientRegistry sceneSystem, String key, boolean settingsEnabled) {
        SocialClient client = sceneSystem.findButton(key);
        if (client != null) {
            SelectableElement component = client.createButton(worldScene, settingsEnabled);
            if (component != null) {
                if (worldScene != null) {
                    if (component.getSubtype() == client.getProperties().getInt("BUTTON_SUBTYPE_SETTINGS")) {
                        component.getController().applyValue();
                    }
                    component.attachTo(worldScene);
                }
                container.addChild(component);
            }
        }
    }

    protected static void addHeaderButton(BaseScene worldScene, NodeContainer container, AppBase world, TextRenderer textRenderer) {
        LayoutNode button = worldScene.newChildWithArgs(32,
                world.getUiFactory().createTextureView(1633841013),
                textRenderer);
        // Pressing this button pushes scene 545.
        AbstractScene.pushScene(button.getController(), 2, 545, 0);
        container.addChild(button);
    }

    public static void addCloseButton(SettingsMenu settingsMenu, NodeContainer container) {
        if (settingsMenu.settingsButton != null) {
            container.addChild(settingsMenu.newChild(82));
        }
    }

    public static void addLocaleButton(AbstractScene scene, NodeContainer container) {
        AppBase world = scene.getWorld();
        // Shown only when the camera controller has more than one entry and the
        // LOCALE_CHANGE_ENABLED switch is on.
        if (world.getCameraController().count() > 1 && world.getCore().getPropertyBag().getBoolean("LOCALE_CHANGE_ENABLED")) {
            container.addChild(scene.newChild(35));
        }
    }

    public static void addExternalLinkButtons(BaseScene worldScene, NodeContainer container) {
        AppBase world = worldScene.getSceneHost().getApp();
        if (world.getCore().getPropertyBag().hasFlag("EXTERNAL_LINKS_ENABLED", 32) && world.getDialogs() != null) {
            throw null;
        }
    }

    protected static void addRateAppButton(BaseScene worldScene, NodeContainer container) {
        AppBase world = worldScene.getSceneHost().getApp();
        if (world.getSettings().getBoolean("RATE_APP_BUTTON_ENABLED") && world.getCore().getPropertyBag().hasFlag("EXTERNAL_LINKS_ENABLED", 16) && world.getDialogs() != null) {
            throw null;
        }
    }

    protected static void addSocialButtons(BaseScene worldScene, NodeContainer container, boolean settingsEnabled) {
        AppBase world = worldScene.getSceneHost().getApp();
        PropertyBag propertyBag = world.getCore().getPropertyBag();
        // Bit 2 of EXTERNAL_LINKS_ENABLED gates every social button here. FACEBOOK needs bit 64
        // and TWITTER bit 128 of the button flags, while GOOGLE, APPLE and AMAZON are always tried
        // and skipped if unknown. The calls run in the listed order, which becomes the row order.
        if (propertyBag.hasFlag("EXTERNAL_LINKS_ENABLED", 2)) {
            SocialClientRegistry sceneSystem = world.getSceneSystem();
            int flags = propertyBag.getInt("SETTINGS_SOCIALCLIENT_BUTTON_FLAGS");
            if ((flags & 64) != 0) {
                addKeyedButton(worldScene, container, sceneSystem, "FACEBOOK", settingsEnabled);
            }
            addKeyedButton(worldScene, container, sceneSystem, "GOOGLE", settingsEnabled);
            addKeyedButton(worldScene, container, sceneSystem, "APPLE", settingsEnabled);
            addKeyedButton(worldScene, container, sceneSystem, "AMAZON", settingsEnabled);
            if ((flags & 128) != 0) {
                addKeyedButton(worldScene, container, sceneSystem, "TWITTER", settingsEnabled);
            }
        }
    }

    private static IntList buildKeyMask(AppBase world) {
        IntList keys = new IntList(16, 32);
        // SETTINGS_KEYS go in first, then the keys from populateKeys.
        keys.addAll(SETTINGS_KEYS);
        SocialButtonsMenu.populateKeys(keys, world);
        return keys;
    }

    @Override
    protected boolean addListElement(int index, NodeContainer container, TextRenderer textRenderer) {
        AppBase world = getWorld();
        boolean hasMore = true;
        // Runs in two passes. Index 0 adds the first rows and returns true so the list asks for
        // index 1, which adds the rest and returns false to end the list.
        if (index != 0) {
            if (index == 1) {
                addExternalLinkButtons(this, container);
                addSocialButtons(this, container, isSettingsEnabled());
                addCloseButton(this, container);
                addLocaleButton(this, container);
                hasMore = false;
            }
        } else {
            ScreenHelper.addOptionsScreen(this, container, null);
            addHeaderButton(this, container, world, textRenderer);
            // With settingsEnabled each client has its own sub-menu, so the grouped icons are left
            // out.
            if (!isSettingsEnabled()) {
                SocialButtonsMenu.addSocialIcons(this, container, textRenderer,
                        world.getCore().getPropertyBag().getInt("SETTINGS_SOCIALCLIENT_BUTTON_FLAGS"));
            }
            addRateAppButton(this, container);
        }
        return hasMore;
    }

    @Override
    protected ListMenu buildListMenu(AppBase world) {
        BaseElement uiFactory = world.getUiFactory();
        StringTable strings = uiFactory.getStrings();
        ListMenu menu = super.buildListMenu(world);
        // The header texture is looked up by name through the string table.
        setHeaderView(uiFactory.createNamedTexture(strings.get(1936028788)));
        return menu;
    }

    protected final boolean isSettingsEnabled() {
        return this.settingsEnabled;
    }

    @Override
    protected boolean shouldAttach(LayoutNode layoutNode) {
        boolean handled = super.shouldAttach(layoutNode);
        // Only routes tag-508 nodes the parent left unhandled. Subtype 82 adds the advert scene
        // unless it is already active, and counts as handled either way.
        if (!handled && layoutNode.getTag() == 508) {
            if (layoutNode.getSubtype() == 82) {
                if (!this.settingsButton.isActiveState()) {
                    getChildController().addChild(this.settingsButton);
                }
                return true;
            }
            SocialClientRegistry sceneSystem = getWorld().getSceneSystem();
            int count = sceneSystem.size();

            // Both loops stop at the first match. The descriptor is compared by reference, so the
            // child must have been built with this same client object.
            for (int i = 0; i < count && !handled; i++) {
                SocialClient client = sceneSystem.get(i);
                if (layoutNode.getSubtype() == client.getProperties().getInt("BUTTON_SUBTYPE_SETTINGS")) {
                    int childCount = getChildCount();

                    // Open the social sub-menu that belongs to the pressed client button.
                    for (int j = 0; j < childCount && !handled; j++) {
                        AbstractScene child = getChildScene(j);
                        if ((child instanceof SocialButtonsMenu) && ((SocialButtonsMenu) child).getDescriptor() == client) {
                            getChildController().addChild(child);
                            handled = true;
                        }
                    }
                }
            }
        }
        return handled;
    }
}
