/*
 * Shows a header over a panel holding one widget, and attaches a set of overlay scenes into the
 * panel's first slot. createContent copies the scenes held in listPool into the overlays array and
 * onStart attaches each of them, so createContent must run before onStart. The Level passed as the
 * scene's args data is kept in levelSet.
 */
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
  /**
   * createOverlayBar reads every entry as an AbstractScene, so this list may hold only scenes.
   */
  private ObjectList listPool = new ObjectList(4, 8);
  private static final EventFilter emptyFilter = new EventFilter(new int[0]);
  private final Level levelSet;

  public OverlayScene2(GameEngine engine, int width, int height, SceneArgs args)
  {
    super(engine, width, height, args);
    setOverlayName("sceneOverlayBBoxLarge");
    setFilter(0, emptyFilter);
    this.levelSet = ((Level)args.data);
    getSceneEnv().getAccount();
    throw null;
  }

  /**
   * Hook for styling the widget; createContent calls it with index 0, and here it does nothing.
   */
  protected void styleOverlay(LayoutNode node, TextRenderer textStyle, int index)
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
    BaseElement element = getElement();
    ListMenu menu = getListMenu();
    LayoutNode panel = (Panel)element.inflate(505);
    createOverlayBar();
    TextRenderer textStyle = element.getRenderer(8);
    setHeaderView(element.getString(1818850938));
    menu.addGap(3);
    WidgetNode widget = (WidgetNode)element.inflate(23);
    // Limits and option 3 are set before styleOverlay, so an override sees the configured widget.
    widget.setLimits(0, 1.7014117E38F, 9);
    widget.setOption(3, true);
    styleOverlay(widget, textStyle, 0);
    panel.addChild(widget);
    menu.setContent(panel);
    return menu;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    Panel panel = (Panel)getListMenu().getRoot();
    LayoutNode slot = panel.getSlot(0);
    for (int i = 0; i < this.overlays.length; i++)
      this.overlays[i].attachTo(slot, -5);
  }

  @Override
  protected void onLoaded()
  {
    super.onLoaded();
  }

  @Override
  protected void tick(int delta)
  {
    super.tick(delta);
    if (getChildCount() != 0) {
      this.levelSet.getStage();
      throw null;
    }
  }
}
