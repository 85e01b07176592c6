package ads.mediation.core;

public class AdComponent {
}
