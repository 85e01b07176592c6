package app.platform.media;

public class AssetNames {
}
