package app.base.engine.control.widget;

public class ListController {
}
