package com.app.engine.media;

public class AudioManager {
}
