package app.scene3;

import app.input.EventFilter;
import app.level.Level;
import app.scene2.AbstractScene;
import app.scene2.BaseElement;
import app.scene2.SceneArgs;
import app.scene2.ListMenu;
import app.scene2.Panel;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scene.widget.WidgetNode;
import app.text.layout.TextRenderer;
import app.util.ObjectList;

public class OverlayScene2 extends BaseScene2
{
  private AbstractScene[] overlays;
  private ObjectList listPool = new ObjectList(4, 8);
  private static final EventFilter emptyFilter = new EventFilter(new int[0]);
  private final Level levelSet;

  public OverlayScene2(GameEngine paramGameEngine, int paramInt1, int paramInt2, SceneArgs paramSceneArgs)
  {
    super(paramGameEngine, paramInt1, paramInt2, paramSceneArgs);
    setOverlayName("sceneOverlayBBoxLarge");
    setFilter(0, emptyFilter);
    // The scene args must carry a Level as their data.
    this.levelSet = ((Level)paramSceneArgs.data);
    getSceneEnv().getAccount();
    throw null;
  }

  /**
   * A hook for subclasses that does nothing here. It is called with the widget and style from
   * createContent.
   */
  protected void styleOverlay(LayoutNode paramSceneBase, TextRenderer paramTextStyle, int paramInt)
  {
  }

  /** The overlays that onStart attaches to the panel: the scenes held in the list pool. */
  private void createOverlayBar()
  {
    this.overlays = new AbstractScene[this.listPool.size()];
    for (int i = 0; i < this.overlays.length; i++)
      this.overlays[i] = (AbstractScene)this.listPool.get(i);
  }

  @Override
  public ListMenu createContent()
  {
    BaseElement localBaseElement = getElement();
    ListMenu localListMenu = getListMenu();
    LayoutNode localPanel = (Panel)localBaseElement.inflate(505);
    createOverlayBar();
    TextRenderer localTextStyle = localBaseElement.getRenderer(8);
    setHeaderView(localBaseElement.getString(1818850938));
    localListMenu.addGap(3);
    WidgetNode localWidget = (WidgetNode)localBaseElement.inflate(23);
    // The upper limit 1.7014117E38F is 2^127, which leaves the widget effectively unbounded.
    localWidget.setLimits(0, 1.7014117E38F, 9);
    localWidget.setOption(3, true);
    styleOverlay(localWidget, localTextStyle, 0);
    localPanel.addChild(localWidget);
    localListMenu.setContent(localPanel);
    return localListMenu;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    Panel localPanel = (Panel)getListMenu().getRoot();
    LayoutNode localLayoutNode = localPanel.getSlot(0);
    // Each overlay is attached to slot 0 of the panel.
    for (int i = 0; i < this.overlays.length; i++)
      this.overlays[i].attachTo(localLayoutNode, -5);
  }

  @Override
  protected void onLoaded()
  {
    super.onLoaded();
  }

  @Override
  protected void tick(int paramInt)
  {
    super.tick(paramInt);
    if (getChildCount() != 0) {
      this.levelSet.getStage();
      throw null;
    }
  }
}
