package ads.mediation.core;

public class AdItem {
}
