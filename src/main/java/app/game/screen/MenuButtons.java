package app.game.screen;

import app.scene.NodeContainer;
import app.scene3.MainScene;
import app.scene3.SocialButtonsMenu;
import app.text.layout.TextRenderer;

/**
 * The extra buttons of the main menu: the social client buttons that the main screen's flags
 * ask for.
 */
public class MenuButtons {
  public static void addExtraButtons(final MainScene scene, final NodeContainer list, final TextRenderer style) {
    final int flags = scene.getApp().getCore().getConfig().getInt("MAINSCREEN_SOCIALCLIENT_BUTTON_FLAGS");
    SocialButtonsMenu.addSocialIcons(scene, list, style, flags);
  }
}
