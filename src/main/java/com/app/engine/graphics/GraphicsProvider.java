package com.app.engine.graphics;

public interface GraphicsProvider {
}
