package ads.mediation.core;

public class AdQuery {
}
