package app.ads;

import java.util.ArrayList;

import ads.mediation.core.AdUnit;

/**
 * Stand-in for the ad network: this build has none, so the provider names no partners, is never
 * available and has no ad to give for any unit that asks. It keeps the kinds of the units that
 * asked, in order.
 */
public class AdProvider {
  private final String[] partnerNames;
  /** The ad kinds (1610 to 1613) of the units that asked for an ad. */
  public final ArrayList<Integer> asked = new ArrayList<Integer>();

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

  /**
   * A unit asks for its ad. There is none (no fill): the load ends at once through the unit's own
   * callback, with no ad, so the unit never becomes ready and nothing opens.
   */
  public void load(final AdUnit unit) {
    asked.add(unit.getTypeId());
    unit.onLoadFinished(null);
  }
}
