package app.input.asset;

public class AssetRef {
}
