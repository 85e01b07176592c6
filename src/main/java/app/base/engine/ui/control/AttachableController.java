package app.base.engine.ui.control;

public class AttachableController {
}
