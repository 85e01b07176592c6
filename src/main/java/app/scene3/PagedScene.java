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

/**
 * Pages are built once in createContent and swapped into the active node. The prev and next
 * buttons exist only when there is more than one page.
 */
public abstract class PagedScene extends BaseScene2
{
  private LayoutNode prevButton;
  private LayoutNode nextButton;
  private LayoutNode[] pages;
  private boolean wrapAround = false;
  private boolean hasExtraButton = false;
  private int currentPage = 0;

  public PagedScene(GameEngine paramGameEngine, int paramInt1, int paramInt2, SceneArgs paramSceneArgs)
  {
    super(paramGameEngine, paramInt1, paramInt2, paramSceneArgs);
  }

  @Override
  public void dispose()
  {
    // Read before super.dispose. If that page carries flag 4, its entries are set to null so
    // disposeAll does not dispose it.
    Entity localEntity = this.pages[this.currentPage];
    super.dispose();
    if ((localEntity != null) && (localEntity.hasFlag(4)))
      ArrayUtil.replace(this.pages, localEntity, null, 0, this.pages.length);
    Disposer.disposeAll(this.pages, true);
    this.pages = null;
  }

  protected void onPageExit(LayoutNode paramLayoutNode)
  {
  }

  protected void createPages()
  {
    int i = getPageCount();
    this.pages = new LayoutNode[i];
    for (int j = 0; j < i; j++)
      this.pages[j] = createPage(j);
  }

  protected abstract LayoutNode createPage(int paramInt);

  protected abstract int getPageCount();

  /**
   * Returns the ListMenu root, otherwise the first child. Returns null when the node is missing or
   * has no children.
   */
  protected final LayoutNode getCurrentPage()
  {
    LayoutNode localLayoutNode = newSceneView();
    if ((localLayoutNode instanceof ListMenu))
      return ((ListMenu)localLayoutNode).getRoot();
    return (localLayoutNode == null) || (localLayoutNode.getChildCount2() == 0) ? null : localLayoutNode.getChildAt(0);
  }

  @Override
  protected void onBoundsUpdated(Bounds paramBounds)
  {
    super.onBoundsUpdated(paramBounds);
    if ((this.prevButton != null) || (this.nextButton != null))
    {
      RenderNode localRenderNode1 = this.prevButton.getRenderNode();
      RenderNode localRenderNode2 = this.nextButton.getRenderNode();
      RenderNode localRenderNode3 = localRenderNode1.getSubNode(1);
      Vec3 localVec = Vec3.obtain();
      localRenderNode3.setAlpha(this.prevButton.getOpacity());
      // The prev button is moved to the left edge at mid height and the next button to the right
      // edge, each offset by half its own bounds extent.
      localVec.set(paramBounds.getMinX(), paramBounds.getCenterY(), 0.0F);
      localRenderNode3.transformPoint(localVec, 1);
      localRenderNode1.setPosition(localVec.x - this.prevButton.getBounds().getMinX() * 0.5F, localVec.y, localVec.z);
      localRenderNode3.setAlpha(this.prevButton.getOpacity());
      localVec.set(paramBounds.getMaxX(), paramBounds.getCenterY(), 0.0F);
      localRenderNode3.transformPoint(localVec, 1);
      localRenderNode2.setPosition(localVec.x - this.nextButton.getBounds().getMaxX() * 0.5F, localVec.y, localVec.z);
      localRenderNode1.updateTransform(1);
      Vec3.release();
    }
  }

  protected final void attachPage(LayoutNode paramLayoutNode)
  {
    LayoutNode localLayoutNode = newSceneView();
    if ((localLayoutNode instanceof ListMenu))
      ((ListMenu)localLayoutNode).setContent(paramLayoutNode);
    else {
      localLayoutNode.setChildAt(0, paramLayoutNode);
    }

    // Controls are refreshed after every page swap.
    finishOpen();
  }

  protected void showPage(int paramInt)
  {
    LayoutNode localLayoutNode = getCurrentPage();
    // The page is swapped only when none is attached yet or the index changes. The button
    // visibility below is updated on every call.
    if ((localLayoutNode == null) || (this.currentPage != paramInt))
    {
      if (localLayoutNode != null)
        onPageExit(localLayoutNode);
      LayoutNode localLayoutNode1 = this.pages[paramInt];
      this.currentPage = paramInt;
      attachPage(localLayoutNode1);
    }
    int i = getPageCount() - 1;

    int j = (paramInt == i) ? 1 : 0;
    // Without wrap-around, prev is hidden on the first page and next on the last. The extra button
    // is shown only on the last page.
    if (!this.wrapAround)
    {
      int k = paramInt == 0 ? 1 : 0;
      Object localObject;
      if (null != (localObject = this.prevButton))
        ((LayoutNode)localObject).setVisibleFlag(k == 0);
      if (null != (localObject = this.nextButton))
        ((LayoutNode)localObject).setVisibleFlag(j == 0);
    }
    if (this.hasExtraButton) {
      LayoutNode localLayoutNode2 = getMenuButton();
      if (null != localLayoutNode2)
        localLayoutNode2.setVisibleFlag(j != 0);
    }
  }

  @Override
  public ListMenu createContent()
  {
    BaseElement localBaseElement = getElement();
    localBaseElement.createLayer(3, false);
    LayoutNode localLayoutNode;
    // With a single page, layer 1 is used with no arrows, so prevButton and nextButton stay null.
    if (getPageCount() > 1) {
      localLayoutNode = localBaseElement.createLayer(3, false);
      this.prevButton = createButton(25, localBaseElement.getString(1684632172), null);
      this.nextButton = createButton(26, localBaseElement.getString(1684632178), null);
      localLayoutNode.setChildAt(1, this.prevButton);
      localLayoutNode.setChildAt(2, this.nextButton);
    } else {
      localLayoutNode = localBaseElement.createLayer(1, false);
    }
    createPages();
    return (ListMenu) localLayoutNode;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    showPage(0);
  }

  @Override
  protected boolean shouldAttach(LayoutNode paramLayoutNode)
  {
    boolean bool = super.shouldAttach(paramLayoutNode);
    if (!bool)
    {
      if (paramLayoutNode == this.prevButton) {
        // At either end the click wraps only when wrapAround is set. The event is consumed either
        // way.
        if (this.currentPage <= 0) {
          if (this.wrapAround)
            showPage(getPageCount() - 1);
        }
        else
          showPage(this.currentPage - 1);
        bool = true;
      }
      else if (paramLayoutNode == this.nextButton) {
        if (this.currentPage < getPageCount() - 1)
          showPage(this.currentPage + 1);
        else if (this.wrapAround)
          showPage(0);
        bool = true;
      }
    }
    return bool;
  }

  @Override
  public void onClose()
  {
    super.onClose();
    // pages must still be set here, since dispose sets it to null.
    for (int i = 0; i < this.pages.length; i++)
      NodeRecycler.recycle(this.pages[i]);
  }
}
