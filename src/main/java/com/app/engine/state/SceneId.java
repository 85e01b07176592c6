package com.app.engine.state;

public class SceneId {
}
