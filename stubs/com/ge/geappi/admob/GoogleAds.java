/*
 * Stand-in for the ad service (stubs/): there is no ad network here. Nothing is shown, and every
 * request answers its completion at once with GECompletionStatus.failed, so that each caller goes
 * on as its code says when an ad does not come.
 */
package com.ge.geappi.admob;

import android.content.Context;
import android.widget.LinearLayout;

import com.ge.geappi.common.GECompletion;

public class GoogleAds {

    private static GoogleAdsOptions options;

    public static void initialize(Context context, GoogleAdsOptions adsOptions) {
        options = adsOptions;
    }

    public static void showBannerAd(Context context, LinearLayout container, GECompletion completion) {
        completion.completedWith(GECompletion.GECompletionStatus.failed);
    }

    public static void showInterstitialAd(Context context, GECompletion completion) {
        completion.completedWith(GECompletion.GECompletionStatus.failed);
    }

    public static void updateConsentForPersonalizeAds(Context context, GECompletion completion) {
        completion.completedWith(GECompletion.GECompletionStatus.failed);
    }

    public static void openConsentForm(Context context, GECompletion completion) {
        completion.completedWith(GECompletion.GECompletionStatus.failed);
    }
}
