package ads.mediation.core;

public class AdRequest {
}
