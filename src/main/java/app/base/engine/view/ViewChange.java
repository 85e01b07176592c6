package app.base.engine.view;

public class ViewChange {
}
