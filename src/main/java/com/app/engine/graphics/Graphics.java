package com.app.engine.graphics;

public abstract class Graphics {
}
