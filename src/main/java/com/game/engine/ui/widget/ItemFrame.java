package com.game.engine.ui.widget;

public class ItemFrame {
}
