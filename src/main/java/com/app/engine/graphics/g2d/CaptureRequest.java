package com.app.engine.graphics.g2d;

public class CaptureRequest {
}
