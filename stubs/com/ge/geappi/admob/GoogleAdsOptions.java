/*
 * Stand-in for the ad service's options (stubs/): the ad network is not part of this build.
 * It only keeps what it is given.
 */
package com.ge.geappi.admob;

public class GoogleAdsOptions {

    public final String bannerAdUnitId;
    public final String interstitialAdUnitId;
    public final String privacyPolicyUrl;
    public final int interstitialInterval;
    public final boolean testMode;

    public GoogleAdsOptions(String bannerAdUnitId, String interstitialAdUnitId, String privacyPolicyUrl,
                            int interstitialInterval, boolean testMode) {
        this.bannerAdUnitId = bannerAdUnitId;
        this.interstitialAdUnitId = interstitialAdUnitId;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.interstitialInterval = interstitialInterval;
        this.testMode = testMode;
    }
}
