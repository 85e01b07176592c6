package com.game.engine.text.source;

public class TextLabelItem {
}
