package app.asset;

/**
 * Base of the factories that make the texts of assets; its subclasses hold static creators.
 */
public abstract class AssetFactoryBase {
}
