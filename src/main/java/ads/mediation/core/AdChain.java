package ads.mediation.core;

public class AdChain {
}
