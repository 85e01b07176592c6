package ads.mediation.core;

/**
 * A request for an ad of one kind (the format codes 1610 to 1613 that AdFormats tests).
 */
public class AdQuery {

    public final int kind;

    public AdQuery(int kind) {
        this.kind = kind;
    }
}
