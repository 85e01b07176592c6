package com.app.engine.util.draw;

public class DrawMode {
}
