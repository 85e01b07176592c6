/*
 * A list scene for one social client, held as descriptor from the scene arguments. It shows the
 * shared social icons and then the client's own child button. populateKeys builds the accepted key
 * pairs for this scene and for SettingsMenu, and SettingsMenu also uses addSocialIcons.
 * addListElement runs in two passes and ends after index 1.
 */
package app.scene3;

import app.engine.core.AppBase;
import app.scene2.SceneHost;
import app.scene.NodeContainer;
import app.scene.layout.LinearGroup;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.base.engine.social.SocialClient;
import app.social.SocialClientRegistry;
import app.text.layout.TextRenderer;
import app.util.IntList;

public class SocialButtonsMenu extends ListScene {
    /**
     * Tag and subtype pairs of the two icons that addSocialIcons creates, subtypes 33 and 34.
     */
    public static final IntList SOCIAL_KEYS = new IntList(new int[]{508, 33, 508, 34});

    private final SocialClient descriptor;

    public SocialButtonsMenu(GameEngine engine, int width, int height, SceneArgs sceneArgs) {
        super(engine, width, height, sceneArgs);
        // The payload must be a SocialClient, or the cast fails.
        this.descriptor = (SocialClient) sceneArgs.payload;
        IntList keys = new IntList(16, 32);
        populateKeys(keys, getWorld());
        setLayer(0, keys);
    }

    /**
     * Bits in flags: 1 = left button, only if the left count is positive. 4 = right button, only
     * if the right count is positive. 8 = group them, only when both exist. 64 = FACEBOOK button,
     * added last. Example: 13 with both counts positive gives one group; 5 gives two separate
     * children, left first.
     */
    public static void addSocialIcons(AbstractScene baseScene, NodeContainer container, TextRenderer textRenderer, int flags) {
        SceneHost sceneHost = baseScene.getSceneHost();
        AppBase world = sceneHost.getApp();
        if (world.getCore().getPropertyBag().hasFlag("EXTERNAL_LINKS_ENABLED", 2)) {
            SocialClientRegistry sceneSystem = world.getSceneSystem();
            SelectableElement rightButton = null;
            SelectableElement leftButton = (flags & 1) != 0 && sceneSystem.getLeftCount() > 0 ? baseScene.newChildWithArgs(33, null, textRenderer) : null;
            if ((flags & 4) != 0 && sceneSystem.getRightCount() > 0) {
                rightButton = baseScene.newChildWithArgs(34, null, textRenderer);
            }
            // Without bit 8, or with either button missing, whichever buttons exist are added
            // singly, left first.
            if ((flags & 8) == 0 || rightButton == null || leftButton == null) {
                if (leftButton != null) {
                    container.addChild(leftButton);
                }
                if (rightButton != null) {
                    container.addChild(rightButton);
                }
            } else {
                // Both buttons requested side by side: wrap them in one group.
                int listDirection = sceneHost.getPropertyBag().getInt("listDirectionDefault");
                LinearGroup group = (LinearGroup) sceneHost.obtain(23);
                // Alignment is 1 when listDirectionDefault is 0 and 0 otherwise; half the
                // renderer's line height is passed alongside.
                group.setAlign(listDirection != 0 ? 0 : 1, textRenderer.getLineHeight() / 2.0f, 36);
                group.initChildrenWithSpacing(2, false);
                group.addChild(leftButton);
                group.addChild(rightButton);
                container.addChild(group);
            }
            if ((flags & 64) != 0) {
                SocialClient client = sceneSystem.findButton("FACEBOOK");
                if (client != null) {
                    SelectableElement button = client.createButton(baseScene, false);
                    if (button != null) {
                        container.addChild(button);
                    }
                }
            }
        }
    }

    /**
     * Always adds the two icon keys, then each client's settings, sign-in and home subtypes,
     * skipping any set to -1. Example: a client with settings 40, sign-in -1 and home 41 adds
     * (508, 40) and (508, 41).
     */
    public static void populateKeys(IntList keys, AppBase world) {
        keys.add(508, 33);
        keys.add(508, 34);
        SocialClientRegistry sceneSystem = world.getSceneSystem();
        int count = sceneSystem.size();
        for (int i = 0; i < count; i++) {
            SocialClient client = sceneSystem.get(i);
            int settingsSubtype = client.getProperties().getInt("BUTTON_SUBTYPE_SETTINGS");
            int signInSubtype = client.getProperties().getInt("BUTTON_SUBTYPE_SIGNIN");
            int homeSubtype = client.getProperties().getInt("BUTTON_SUBTYPE_HOME");
            if (settingsSubtype != -1) {
                keys.add(508, settingsSubtype);
            }
            if (signInSubtype != -1) {
                keys.add(508, signInSubtype);
            }
            if (homeSubtype != -1) {
                keys.add(508, homeSubtype);
            }
        }
    }

    @Override
    protected boolean addListElement(int index, NodeContainer container, TextRenderer textRenderer) {
        AppBase world = getWorld();
        boolean hasMore = true;
        if (index != 0) {
            if (index == 1) {
                // The client's own button comes last and ends the list.
                SelectableElement button = descriptor.createChildButton(this);
                if (button != null) {
                    container.addChild(button);
                }
                hasMore = false;
            }
        } else {
            // Masking with 61 drops bits 2, 64 and 128, so this menu never adds the FACEBOOK
            // button. Flags 77 become 13, which gives one grouped pair.
            addSocialIcons(this, container, textRenderer, world.getCore().getPropertyBag().getInt("SETTINGS_SOCIALCLIENT_BUTTON_FLAGS") & 61);
        }
        return hasMore;
    }

    @Override
    protected ListMenu buildListMenu(AppBase world) {
        BaseElement uiFactory = world.getUiFactory();
        ListMenu menu = super.buildListMenu(world);
        // The title comes from the client's TEXTID_TITLE property.
        setHeaderView(uiFactory.createTextureView(descriptor.getProperties().getInt("TEXTID_TITLE")));
        return menu;
    }

    public final SocialClient getDescriptor() {
        return this.descriptor;
    }
}
