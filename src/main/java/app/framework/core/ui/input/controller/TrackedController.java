package app.framework.core.ui.input.controller;

public class TrackedController {
}
