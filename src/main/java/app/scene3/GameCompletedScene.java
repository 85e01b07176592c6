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
  /**
   * Lets through handle 508 with tag 3, which is the tag of the button created in createContent.
   */
  private static final EventFilter completionFilter = new EventFilter(new int[] { 508, 3 });

  public GameCompletedScene(GameEngine paramGameEngine, int paramInt1, int paramInt2, SceneArgs paramSceneArgs)
  {
    super(paramGameEngine, paramInt1, paramInt2, paramSceneArgs);
    setFilter(0, completionFilter);
    setLabel("SceneGameCompleted");
  }

  @Override
  public ListMenu createContent()
  {
    BaseElement localBaseElement = getElement();
    ListMenu localListMenu = getListMenu();
    LayoutNode localPanel = (ColumnLayout)localBaseElement.inflateVariant(505, 0);
    TextRenderer localTextStyle = localBaseElement.getRenderer(2);
    setHeaderView(localBaseElement.getString(1734571113));
    TextBlock localTextBlock = localBaseElement.getTextBlock();
    localTextBlock.setFontRendererSpacing(localBaseElement.getString(1734571109), localTextStyle, 36);
    localPanel.addChild(localTextBlock);
    localListMenu.addWidget(createButton(3, localBaseElement.getString(1869308281), null));
    localListMenu.setContent(localPanel);
    return localListMenu;
  }

  @Override
  public void onClose()
  {
    // The level is reset once this screen closes.
    super.onClose();
    ((GameScreen)getGame()).resetLevel();
  }

  @Override
  protected boolean shouldAttach(LayoutNode paramLayoutNode)
  {
    boolean bool = super.shouldAttach(paramLayoutNode);
    if (!bool) {
      switch (paramLayoutNode.getTag())
      {
      case 3:
        // Tag 3 is the only tag handled here. It pushes command 4 for scene 521 and consumes the
        // event.
        getContext().pushCommand(new SceneCommand(4, new SceneRequest(521, 0, new SceneArgs())));
        bool = true;
      }
    }
    return bool;
  }
}
