package ads.mediation.core;

public abstract class AdFactoryBase {
}
