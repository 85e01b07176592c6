/*
 * Maps the numeric ad kinds and the privacy status strings used by the mediation code to booleans
 * and small integer codes.
 */
package ads.mediation.core;

public abstract class AdFormats {

    public static boolean isVideoKind(int queryKind, int requestKind) {
        return queryKind == 1610 || queryKind == 1611;
    }

    public static boolean isFullKind(int kind) {
        return kind == 1612 || kind == 1610 || kind == 1611;
    }

    /**
     * Returns 1 for the non-personalized name, 2 for the personalized name, and 0 for any other
     * string, including null, because equals is called on the literal.
     */
    public static int parsePrivacy(String s) {
        if ("PrivacyStatusNonPersonalized".equals(s))
            return 1;
        else if ("PrivacyStatusPersonalized".equals(s))
            return 2;
        else
            return 0;
    }


}
