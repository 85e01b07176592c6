package ads.mediation.core;

public class AdSlot {
}
