package app.asset;

public abstract class AssetBase {
}
