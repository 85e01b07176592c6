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

/**
 * Sub-menu for one social client. sceneArgs.payload must be a non-null SocialClient, because the
 * cast and the later descriptor calls depend on it.
 */
public class SocialButtonsMenu extends ListScene {
    public static final IntList SOCIAL_KEYS = new IntList(new int[]{508, 33, 508, 34});

    private final SocialClient descriptor;

    public SocialButtonsMenu(GameEngine engine, int i, int i2, SceneArgs sceneArgs) {
        super(engine, i, i2, sceneArgs);
        this.descriptor = (SocialClient) sceneArgs.payload;
        IntList intList = new IntList(16, 32);
        populateKeys(intList, getWorld());
        setLayer(0, intList);
    }

    /**
     * Flag bits in i: 1 = left button, only if the left count is positive. 4 = right button, only
     * if the right count is positive. 8 = group them, only when both exist. 64 = FACEBOOK button,
     * added last. Example: 13 with both counts positive gives one group; 5 gives two separate
     * children, left first.
     */
    public static void addSocialIcons(AbstractScene baseScene, NodeContainer container, TextRenderer textRenderer, int i) {
        SceneHost sceneHost = baseScene.getSceneHost();
        AppBase world = sceneHost.getApp();
        if (world.getCore().getPropertyBag().hasFlag("EXTERNAL_LINKS_ENABLED", 2)) {
            SocialClientRegistry sceneSystem = world.getSceneSystem();
            SelectableElement layoutNode = null;
            SelectableElement newChildWithArgs = (i & 1) != 0 && sceneSystem.getLeftCount() > 0 ? baseScene.newChildWithArgs(33, null, textRenderer) : null;
            if ((i & 4) != 0 && sceneSystem.getRightCount() > 0) {
                layoutNode = baseScene.newChildWithArgs(34, null, textRenderer);
            }
            if ((i & 8) == 0 || layoutNode == null || newChildWithArgs == null) {
                if (newChildWithArgs != null) {
                    container.addChild(newChildWithArgs);
                }
                if (layoutNode != null) {
                    container.addChild(layoutNode);
                }
            } else {
                // Both buttons requested side by side: wrap them in one group.
                int i2 = sceneHost.getPropertyBag().getInt("listDirectionDefault");
                LinearGroup group = (LinearGroup) sceneHost.obtain(23);
                // The group direction follows listDirectionDefault: nonzero gives 0, zero gives 1.
                // Spacing is half the line height.
                group.setAlign(i2 != 0 ? 0 : 1, textRenderer.getLineHeight() / 2.0f, 36);
                // Exactly two child slots are prepared for the two buttons.
                group.initChildrenWithSpacing(2, false);
                group.addChild(newChildWithArgs);
                group.addChild(layoutNode);
                container.addChild(group);
            }
            if ((i & 64) != 0) {
                SocialClient findButton = sceneSystem.findButton("FACEBOOK");
                if (findButton != null) {
                    SelectableElement createButton = findButton.createButton(baseScene, false);
                    if (createButton != null) {
                        container.addChild(createButton);
                    }
                }
            }
        }
    }

    /**
     * Always appends (508,33) and (508,34). Then, per client, it appends the settings, sign-in and
     * home subtypes, skipping any that are -1. Duplicates are kept.
     */
    public static void populateKeys(IntList intList, AppBase world) {
        intList.add(508, 33);
        intList.add(508, 34);
        SocialClientRegistry sceneSystem = world.getSceneSystem();
        int count = sceneSystem.size();
        for (int i = 0; i < count; i++) {
            SocialClient persistedData = sceneSystem.get(i);
            int i2 = persistedData.getProperties().getInt("BUTTON_SUBTYPE_SETTINGS");
            int i3 = persistedData.getProperties().getInt("BUTTON_SUBTYPE_SIGNIN");
            int i4 = persistedData.getProperties().getInt("BUTTON_SUBTYPE_HOME");
            if (i2 != -1) {
                intList.add(508, i2);
            }
            if (i3 != -1) {
                intList.add(508, i3);
            }
            if (i4 != -1) {
                intList.add(508, i4);
            }
        }
    }

    @Override
    protected boolean addListElement(int i, NodeContainer container, TextRenderer textRenderer) {
        AppBase world = getWorld();
        boolean z = true;
        if (i != 0) {
            if (i == 1) {
                // The client's own child button. The section is left empty when it is null.
                SelectableElement createChildButton = descriptor.createChildButton(this);
                if (createChildButton != null) {
                    container.addChild(createChildButton);
                }
                z = false;
            }
        } else {
            // Masking with 61 clears bits 2, 64 and 128, so no FACEBOOK button is added here.
            // Example: flags 77 & 61 = 13, which still groups both buttons.
            addSocialIcons(this, container, textRenderer, world.getCore().getPropertyBag().getInt("SETTINGS_SOCIALCLIENT_BUTTON_FLAGS") & 61);
        }
        return z;
    }

    @Override
    protected ListMenu buildListMenu(AppBase world) {
        BaseElement uiFactory = world.getUiFactory();
        ListMenu buildListMenu = super.buildListMenu(world);
        // The title text id comes from the client's TEXTID_TITLE property.
        setHeaderView(uiFactory.createTextureView(descriptor.getProperties().getInt("TEXTID_TITLE")));
        return buildListMenu;
    }

    public final SocialClient getDescriptor() {
        return this.descriptor;
    }
}
