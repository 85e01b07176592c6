package app.resource.asset;

public class AssetLoader {
}
