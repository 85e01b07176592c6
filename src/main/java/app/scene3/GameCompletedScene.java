/*
 * Shows a header, a text block and one button tagged 3. Pressing that button pushes a new scene
 * request through the context, and closing the scene resets the level of the game screen.
 */
package app.scene3;

import app.engine.core.SceneCommand;
import app.engine.core.SceneRequest;
import app.game.screen.GameScreen;
import app.input.EventFilter;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.ColumnLayout;
import app.scene2.SceneArgs;
import app.render.frame.TextBlock;
import app.text.layout.TextRenderer;

public class GameCompletedScene extends BaseScene2
{
  private static final EventFilter completionFilter = new EventFilter(new int[] { 508, 3 });

  public GameCompletedScene(GameEngine engine, int width, int height, SceneArgs args)
  {
    super(engine, width, height, args);
    setFilter(0, completionFilter);
    setLabel("SceneGameCompleted");
  }

  @Override
  public ListMenu createContent()
  {
    BaseElement element = getElement();
    ListMenu menu = getListMenu();
    LayoutNode panel = (ColumnLayout)element.inflateVariant(505, 0);
    TextRenderer textStyle = element.getRenderer(2);
    setHeaderView(element.getString(1734571113));
    TextBlock text = element.getTextBlock();
    text.setFontRendererSpacing(element.getString(1734571109), textStyle, 36);
    panel.addChild(text);
    // Tag 3 is what shouldAttach matches to push the follow-up scene request.
    menu.addWidget(createButton(3, element.getString(1869308281), null));
    menu.setContent(panel);
    return menu;
  }

  @Override
  public void onClose()
  {
    // The level is reset only after the base class has finished its close step.
    super.onClose();
    ((GameScreen)getGame()).resetLevel();
  }

  @Override
  protected boolean shouldAttach(LayoutNode node)
  {
    boolean handled = super.shouldAttach(node);
    if (!handled) {
      switch (node.getTag())
      {
      // Only tag 3 is handled here; any other unhandled node leaves handled false, so the base
      // class result stands.
      case 3:
        getContext().pushCommand(new SceneCommand(4, new SceneRequest(521, 0, new SceneArgs())));
        handled = true;
      }
    }
    return handled;
  }
}
