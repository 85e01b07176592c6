/*
 * Wraps one View for a surface layer, plus an optional back view that ActivityHost adds into that
 * layer's view. After dispose, getView returns null.
 */
package app.view;

import android.view.View;

import app.engine.framework.common.Disposable;

public class ViewHolder implements Disposable {
  private View view;
  private View backView;
  public ViewHolder(View view) {
    this.view = view;
  }

  @Override
  public void dispose() {
    view = null;
  }

  public final View getView() {
    return view;
  }

  public final View getBackView() {
    return backView;
  }
}
