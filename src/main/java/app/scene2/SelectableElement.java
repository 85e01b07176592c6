package app.scene2;

import app.control.SceneController;
import app.render.MathUtils;
import app.touch.TouchEvent;
import app.touch.TouchTarget;
import app.ui.spec.ElementSpec;
import app.ui.spec.LabelBinder;
import app.ui.text.TextLabel;
import app.util.SettingItem;
import com.game.engine.ui.widget.ItemFrame;

public abstract class SelectableElement extends ElementNode implements LabelBinder, SettingItem, TouchEvent {
  private final ElementParams params;
  private int selectionMode = 2, pendingIndex, pendingAction = -1;

  protected SelectableElement(
      final BaseElement engine, final int type, final int channel, final ElementParams params) {
    super(engine, type, channel);
    this.params = params;
    if (params.source != null) setSource(params.source);
    // An element has its controller from the start: it holds the element's action.
    getController();
  }

  /**
   * Only elements with more than one value move their value index. coordIndex 2 applies the
   * pending offset and then resets it to 0. coordIndex 0 applies the focus index. Any non-zero
   * coordIndex sets flag 4096 unless flag 512 is set.
   */
  @Override
  protected void onStateChange(int direction, int coordIndex) {
    super.onStateChange(direction, coordIndex);
    if (getValueCount() > 1) {
      if (coordIndex == 2) {
        final int index = findIndexAfterOffset(pendingIndex);
        if (index != -1) setValueIndex(index);
        pendingIndex = 0;
      } else if (coordIndex == 0) {
        final int index = findFocusIndex();
        if (index != -1) setValueIndex(index);
      }
    }
    if (coordIndex != 0 && !hasFlag(512)) {
      addFlags(4096);
    }
    // A press reaches state 2: the scene it reports to runs the action its controller holds.
    if (coordIndex == 2 && params.getListener() instanceof TouchTarget) {
      ((TouchTarget) params.getListener()).onTouchStateChanged(this, direction, coordIndex);
    }
  }

  public final ElementParams getParams() {
    return params;
  }

  /**
   * A label spec becomes the source. An element spec's choices become the values 0 to count - 1,
   * under the element's own text.
   */
  @Override
  public void bind(final Object spec) {
    if (spec instanceof TextLabel) {
      setSource((TextLabel) spec);
    } else if (spec instanceof ElementSpec) {
      setSource(new LabelSpec(params.source, 0, ((ElementSpec) spec).getChoiceCount() - 1));
    }
  }

  /** Moves to the step whose value is closest to value. */
  @Override
  public void setValue(final int value) {
    moveToStep(value);
  }

  public final BaseElement getOwnerElement() {
    return (BaseElement) getManager();
  }

  /**
   * With flag 33554432 the index is clamped to the value range. Otherwise it wraps. An offset of 0
   * returns the current index.
   */
  protected int findIndexAfterOffset(int offset) {
    if (offset != 0) {
      if (hasFlag(33554432)) {
        return MathUtils.clamp(getValueIndex() + offset, 0, getValueCount() - 1);
      }
      return MathUtils.wrap(getValueIndex() + offset, 0, getValueCount());
    }
    return getValueIndex();
  }

  /**
   * -1 means leave the value index unchanged.
   */
  protected int findFocusIndex() {
    if (hasFlag(4194304)) return 0;
    return -1;
  }

  public final boolean isSelectable() {
    return !hasFlag(16777216);
  }

  /**
   * Disabled elements, marked by flag 16777216, ignore input. From state 3 the element passes
   * through 2 and back to 3 so that the new direction takes effect. The pending action is not
   * cleared, so it fires on every call until it is set to -1.
   */
  protected void updateSelection(final int direction) {
    if (hasFlag(16777216)) return;
    switch (state) {
      case 2:
        {
          setState(4);
          break;
        }
      case 3:
        {
          setState(2);
          pendingIndex = direction;
          setState(3);
          break;
        }
      default:
        {
          pendingIndex = direction;
          setState(3);
          break;
        }
    }
    while (hasPendingState()) {
      setState(nextState());
    }
    final int action = pendingAction;
    if (action != -1) onAction(action);
  }

  public final void activate() {
    setActivated(true);
  }

  /**
   * Plain highlighting is cleared first, then the frame's own highlight and effect flags (15 on, 0
   * off) follow the flag.
   */
  public void setActivated(final boolean flag) {
    setHighlighted(false);
    final ItemFrame animations = getItemFrame();
    animations.setHighlighted(flag);
    animations.setEffectFlags(flag ? 15 : 0);
    animations.setAnimated(false);
  }

  public void deactivate() {
    setHighlighted(false);
  }

  /**
   * Flag 16777216 means disabled, which is the inverse of enable.
   */
  public void setEnabled(final boolean enable) {
    setFlag(16777216, !enable);
    getItemFrame().setEnabled(enable);
  }

  /**
   * 2 goes to 4, 3 goes to 2, and every other state goes to 0.
   */
  @Override
  protected int nextState() {
    switch (state) {
      case 2:
        return 4;
      case 3:
        return 2;
    }
    return 0;
  }

  public void setPendingAction(final int action) {
    pendingAction = action;
  }

  protected abstract void onAction(final int action);

  /** The controller that runs the element's action; the same one under each caller's name. */
  public final SceneController getControl() {
    return getController();
  }

  public final SceneController getAction() {
    return getController();
  }

  public final SceneController getSceneController() {
    return getController();
  }

  public final SceneController getScene() {
    return getController();
  }

  /** The scene the element reports its actions to, as its params' listener. */
  public final void attachTo(final AbstractScene scene) {
    params.setListener(scene);
  }

  public final void setHidden(final boolean hidden) {
    setVisibleFlag(!hidden);
  }

  public final void removeFromParent() {
    if (getParent() != null) getParent().removeChild(this);
  }
}
