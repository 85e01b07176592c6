package com.app.engine.media;

public class MediaManager {
}
