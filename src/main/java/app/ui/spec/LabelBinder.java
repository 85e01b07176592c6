package app.ui.spec;

public class LabelBinder {
}
