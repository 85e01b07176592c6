package com.app.engine.ui.control;

public class FocusController {
}
