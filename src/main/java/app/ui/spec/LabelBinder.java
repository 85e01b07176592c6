package app.ui.spec;

/**
 * A settings row that takes what it shows from a spec: an ElementSpec, or a label spec of the
 * scene.
 */
public interface LabelBinder {
  void bind(Object spec);
}
