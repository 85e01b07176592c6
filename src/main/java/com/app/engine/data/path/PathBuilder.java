package com.app.engine.data.path;

public class PathBuilder {
}
