/*
 * Shows one page at a time from a set that subclasses supply through getPageCount and createPage,
 * with previous and next buttons when there is more than one page. createContent builds every page
 * up front, onStart shows page 0, and shouldAttach turns button presses into showPage calls, which
 * swap the page into the view and update button visibility. onBoundsUpdated pins the buttons to
 * the left and right edges at mid height; onClose recycles the pages and dispose disposes them and
 * drops the array.
 */
package app.scene3;

import app.entity.Entity;
import app.engine.util.Disposer;
import app.render.math.Vec3;
import app.render.frame.RenderNode;
import app.render.geom.Bounds;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene.LayoutNode;
import app.scene.NodeRecycler;
import app.util.ArrayUtil;

public abstract class PagedScene extends BaseScene2
{
  private LayoutNode prevButton;
  private LayoutNode nextButton;
  private LayoutNode[] pages;
  private boolean wrapAround = false;
  private boolean hasExtraButton = false;
  /**
   * Index into pages of the page last attached by showPage.
   */
  private int currentPage = 0;

  public PagedScene(GameEngine engine, int width, int height, SceneArgs args)
  {
    super(engine, width, height, args);
  }

  @Override
  public void dispose()
  {
    // The current page is read before super.dispose; if it then has flag 4 set, it is replaced by
    // null in the array before the bulk dispose below.
    Entity page = this.pages[this.currentPage];
    super.dispose();
    if ((page != null) && (page.hasFlag(4)))
      ArrayUtil.replace(this.pages, page, null, 0, this.pages.length);
    Disposer.disposeAll(this.pages, true);
    this.pages = null;
  }

  protected void onPageExit(LayoutNode page)
  {
  }

  protected void createPages()
  {
    int count = getPageCount();
    this.pages = new LayoutNode[count];
    for (int i = 0; i < count; i++)
      this.pages[i] = createPage(i);
  }

  protected abstract LayoutNode createPage(int index);

  protected abstract int getPageCount();

  /**
   * A ListMenu view yields its root; any other view yields its first child, or null when the view
   * is null or has no children.
   */
  protected final LayoutNode getCurrentPage()
  {
    LayoutNode view = newSceneView();
    if ((view instanceof ListMenu))
      return ((ListMenu)view).getRoot();
    return (view == null) || (view.getChildCount2() == 0) ? null : view.getChildAt(0);
  }

  @Override
  protected void onBoundsUpdated(Bounds bounds)
  {
    super.onBoundsUpdated(bounds);
    if ((this.prevButton != null) || (this.nextButton != null))
    {
      RenderNode prevNode = this.prevButton.getRenderNode();
      RenderNode nextNode = this.nextButton.getRenderNode();
      RenderNode prevSubNode = prevNode.getSubNode(1);
      Vec3 point = Vec3.obtain();
      prevSubNode.setAlpha(this.prevButton.getOpacity());
      // Each button is placed at the midpoint of a vertical edge, transformed through the previous
      // button's sub node and offset by half the button's own bounds: the previous button by its
      // min x, the next button by its max x.
      point.set(bounds.getMinX(), bounds.getCenterY(), 0.0F);
      prevSubNode.transformPoint(point, 1);
      prevNode.setPosition(point.x - this.prevButton.getBounds().getMinX() * 0.5F, point.y, point.z);
      prevSubNode.setAlpha(this.prevButton.getOpacity());
      point.set(bounds.getMaxX(), bounds.getCenterY(), 0.0F);
      prevSubNode.transformPoint(point, 1);
      nextNode.setPosition(point.x - this.nextButton.getBounds().getMaxX() * 0.5F, point.y, point.z);
      prevNode.updateTransform(1);
      // Vec3.obtain and Vec3.release are paired here, so the borrowed vector is not kept past this
      // block.
      Vec3.release();
    }
  }

  protected final void attachPage(LayoutNode page)
  {
    LayoutNode view = newSceneView();
    if ((view instanceof ListMenu))
      ((ListMenu)view).setContent(page);
    else {
      view.setChildAt(0, page);
    }

    finishOpen();
  }

  protected void showPage(int index)
  {
    LayoutNode shownPage = getCurrentPage();
    // The page is attached again only when none is shown or the index changes, and onPageExit sees
    // the outgoing page before currentPage moves.
    if ((shownPage == null) || (this.currentPage != index))
    {
      if (shownPage != null)
        onPageExit(shownPage);
      this.currentPage = index;
      attachPage(this.pages[index]);
    }
    int lastPage = getPageCount() - 1;

    boolean onLastPage = index == lastPage;
    // Without wrapping, previous is hidden on page 0 and next on the last page: with 3 pages,
    // index 2 hides next and shows previous.
    if (!this.wrapAround)
    {
      if (null != this.prevButton)
        this.prevButton.setVisibleFlag(index != 0);
      if (null != this.nextButton)
        this.nextButton.setVisibleFlag(!onLastPage);
    }
    // When hasExtraButton is set, the menu button is shown only on the last page.
    if (this.hasExtraButton) {
      LayoutNode menuButton = getMenuButton();
      if (null != menuButton)
        menuButton.setVisibleFlag(onLastPage);
    }
  }

  @Override
  public ListMenu createContent()
  {
    BaseElement element = getElement();
    element.createLayer(3, false);
    LayoutNode content;
    // With more than one page the buttons go into children 1 and 2 of the layer and attachPage
    // puts the page at child 0; with one page no buttons are created, so both button fields stay
    // null.
    if (getPageCount() > 1) {
      content = element.createLayer(3, false);
      this.prevButton = createButton(25, element.getString(1684632172), null);
      this.nextButton = createButton(26, element.getString(1684632178), null);
      content.setChildAt(1, this.prevButton);
      content.setChildAt(2, this.nextButton);
    } else {
      content = element.createLayer(1, false);
    }
    createPages();
    return (ListMenu) content;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    showPage(0);
  }

  @Override
  protected boolean shouldAttach(LayoutNode node)
  {
    boolean handled = super.shouldAttach(node);
    if (!handled)
    {
      if (node == this.prevButton) {
        // At page 0 the previous button wraps to the last page only when wrapAround is set;
        // otherwise it does nothing but is still reported handled.
        if (this.currentPage <= 0) {
          if (this.wrapAround)
            showPage(getPageCount() - 1);
        }
        else
          showPage(this.currentPage - 1);
        handled = true;
      }
      else if (node == this.nextButton) {
        // Likewise the next button at the last page wraps to page 0 only when wrapAround is set.
        if (this.currentPage < getPageCount() - 1)
          showPage(this.currentPage + 1);
        else if (this.wrapAround)
          showPage(0);
        handled = true;
      }
    }
    return handled;
  }

  @Override
  public void onClose()
  {
    super.onClose();
    // Every page is recycled, including ones never shown, since createPages built them all.
    for (int i = 0; i < this.pages.length; i++)
      NodeRecycler.recycle(this.pages[i]);
  }
}
