package app.ads;

/**
 * Stand-in for the ad network's provider: this build has no ad network, so the provider it hands
 * out names no partners and is never available.
 */
public class AdProvider {
  private final String[] partnerNames;

  public AdProvider(final String... partnerNames) {
    this.partnerNames = partnerNames;
  }

  /** The ad partners shown on the privacy screen; null when there are none. */
  public String[] getPartnerNames() {
    return partnerNames.length > 0 ? partnerNames : null;
  }

  /** Ads can be shown only when at least one partner serves them. */
  public boolean isAvailable() {
    return partnerNames.length > 0;
  }
}
