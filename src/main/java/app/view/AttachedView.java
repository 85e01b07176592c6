package app.view;

public class AttachedView {
}
