package app.asset;

public abstract class AssetFactoryBase {
}
