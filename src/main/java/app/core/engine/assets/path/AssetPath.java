package app.core.engine.assets.path;

public class AssetPath {
}
