/*
 * Shows a product: its title becomes the header and its list view holds one element per product
 * item. The Product comes from the scene args data, packed by argsFor, and setProduct must run
 * before addListElements and createListView, which both read it.
 */
package app.scene3;

import app.input.EventFilter;
import app.engine.resource.ResourceContext;
import app.scene2.BaseElement;
import app.scene2.IndexedElementParams;
import app.scene2.SceneArgs;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.store.Product;
import app.ui.TextUtil;

public class PurchaseProductScene extends ProductBaseScene
{
  private static final EventFilter productFilter = new EventFilter(new int[] { 508, 23 });
  private Product product;
  private boolean isFirstLoad = true;

  public PurchaseProductScene(GameEngine paramGameEngine, int paramInt1, int paramInt2, SceneArgs paramSceneArgs)
  {
    // The last argument is true only when the third constructor argument is 1.
    super(paramGameEngine, paramInt1, paramInt2, paramSceneArgs, paramInt2 == 1);
    setLabel("ScenePurchaseProductUIJ");
    setFilter(0, productFilter);
    setProduct((Product)paramSceneArgs.data);
    getSceneEnv().getAccount();
    throw null;
  }

  public static SceneArgs argsFor(Product paramProduct)
  {
    return SceneArgs.of(paramProduct);
  }

  @Override
  protected void addListElements(LayoutNode page)
  {
    int i = this.product.getItemCount();
    // Each element gets params pairing the product with an item index from 0 to getItemCount() -
    // 1.
    for (int j = 0; j < i; j++)
      page.addChild(createListElement(23, new IndexedElementParams(this.product, j)));
  }

  @Override
  protected LayoutNode createListView()
  {
    return (LayoutNode)getElement().obtain(599, 0, this.product);
  }

  protected void setProduct(Product paramProduct)
  {
    this.product = paramProduct;
    // The filter built from the product's handle and tag replaces the one the constructor set in
    // slot 0.
    setFilter(0, new EventFilter(new int[] { paramProduct.getHandle(), paramProduct.getTag() }));
    BaseElement localBaseElement = getElement();
    ResourceContext localResourceContext = localBaseElement.getResourceContext();
    setProductStyle(paramProduct.getStyleId());
    String str = paramProduct.getTitle(localResourceContext).getLine(0);
    int i = paramProduct.getIndex();
    // An index of -1 leaves the title as it is; any other index is formatted in one-based, so
    // index 0 shows as 1.
    setHeader(localBaseElement.createText(i != -1 ? TextUtil.format(str, new Integer(i + 1)) : str));
  }

  @Override
  protected void onLoaded()
  {
    super.onLoaded();
    getSceneEnv().getAccount();
    throw null;
  }
}
