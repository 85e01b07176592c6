/*
 * Binds an engine scene's display layers to an Android Activity. The constructor reads DPI from
 * the default display. setScene hands the scene to the base class, then attachView runs on the UI
 * thread and pulls the top and bottom views from the scene surface's layers 0 and 1. Without a
 * container only the top view is shown, through setContentView. With a container (useViewParent),
 * both views are swapped into a FrameLayout at fixed child indices, and the container becomes the
 * content view.
 */
package app.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.util.Itemset;
import engine.scroll.DisplayHost;
import engine.scroll.DisplaySurface;
import app.engine.core.Scene;

public class ActivityHost extends DisplayHost {
  private Activity activity;
  private final Display display;
  /**
   * Last view passed to setContentView. It is compared before each call so the same content is not
   * set twice.
   */
  private View contentView;

  private Itemset sizeTable = new Itemset(4, 8);
  /**
   * FrameLayout holding both layers. It is null unless useViewParent was true, and that null check
   * picks the single-view path in attachView.
   */
  private ViewGroup container;
  /**
   * The views currently taken from the scene's layers 0 and 1.
   */
  private View topView;
  private View bottomView;

  public ActivityHost(Activity activity, boolean fullSize, boolean useViewParent) {
    super();
    this.activity = activity;
    display = activity.getWindowManager().getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    display.getMetrics(dm);
    // Horizontal and vertical DPI come from the default display's metrics.
    setDpi(dm.xdpi, dm.ydpi);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        createContainer();
      }
    });
    if (useViewParent) {
      // The container must exist before the first setScene, because attachView picks its path by
      // whether container is null.
      container = createContainer();
    }
  }

  private ViewGroup createContainer() {
    return new FrameLayout(activity.getApplicationContext());
  }

  /**
   * Reads layer number level from the surface as a ViewHolder, and returns null when the surface
   * has no such layer. When backView is given, the holder's back view is stored in its first slot.
   */
  private View getView(DisplaySurface uiRoot, int level, View[] backView) {
    ViewHolder holder = (ViewHolder)uiRoot.getLayer(level);
    if (holder == null) {
      return null;
    }
    View v = holder.getView();
    if (backView != null) {
      backView[0] = holder.getBackView();
    }
    return v;
  }

  /**
   * Runs on the UI thread. A null scene detaches both layers.
   */
  private void attachView(Scene app) {
    final Activity activity = this.activity;
    View topView, bottomView;
    // A one-slot array lets getView also hand back layer 1's back view.
    View[] behindView = new View[1];
    if (app != null) {
      DisplaySurface uiRoot = app.getSurface();
      topView = getView(uiRoot, 0, null);
      bottomView = getView(uiRoot, 1, behindView);
    } else {
      topView = null;
      bottomView = null;
    }

    boolean showTop = false;
    // Without a container, setContentView is called only when the top view changed, is non-null
    // and is not already the content view. For example, setting the same scene twice leaves
    // showTop false.
    if (container == null) {
      if (topView != this.topView) {
        showTop = topView != null && contentView != topView;
        this.topView = topView;
      }
    } else {
      // Top goes in at child index 0 and bottom at index 1. swapView returns the view actually
      // attached, so after a failure the fields still match the container.
      this.topView = swapView(this.topView, topView, null, 0);
      this.bottomView = swapView(this.bottomView, bottomView, behindView[0], 1);

      // The container becomes the content view on the first attach only.
      if (contentView != container) {
        showContentView(activity, container);
      }
    }

    if (showTop) {
      showContentView(activity, topView);
    }
    // Focus and visibility are reapplied on every attach, even when the view did not change.
    if (topView != null) {
      topView.requestFocus();
      topView.setVisibility(View.VISIBLE);
    }
    if (bottomView != null) {
      bottomView.setVisibility(View.VISIBLE);
    }
  }

  private void showContentView(Activity activity, View v) {
    // contentView is kept in step with the Activity so the comparisons in attachView hold.
    activity.setContentView(v);
    contentView = v;
  }

  /**
   * A null newView removes the old view. Exceptions from the container are swallowed, and the view
   * that remains attached is returned as the tracked view.
   */
  private View swapView(View oldView, View newView, View contentView, int childIndex) {
    if (oldView != newView) {
      try {
        if (newView == null) {
          this.container.removeView(oldView);
        } else {
          container.addView(newView, childIndex);
          if (oldView != null) {
            container.removeView(oldView);
          }
          if ((newView instanceof ViewGroup) && contentView != null) {
            ((ViewGroup)newView).addView(contentView);
          }
        }
      } catch (Exception e) {
        return (newView != null && newView.getParent() == container) ? newView : oldView;
      }
    }
    return newView;
  }

  @Override
  public void setScene(final Scene app) {
    // The base class records the scene first. The view work is posted to the UI thread, because
    // Android views may only be touched there.
    super.setScene(app);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        attachView(app);
      }
    });
  }

  @Override
  public void setKeepScreenOn(boolean active) {
    Activity activity = this.activity;
    // Each call posts its own runnable to the UI thread, so the flag changes are applied in call
    // order.
    if (active) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ActivityHost.this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      });
    } else {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ActivityHost.this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      });
    }
  }

  @Override
  public float getRotation() {
    // Converts the display's rotation constant to an angle through ScreenRotation.
    return ScreenRotation.toAngle(display.getRotation());
  }
}
