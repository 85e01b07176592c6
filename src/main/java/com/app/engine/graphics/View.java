package com.app.engine.graphics;

public class View {
}
