// Stand-in for Google Mobile Ads' MobileAds: the SDK's entry point.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    /** Nothing to set up: the stand-in's ads load at once, with no server to reach. */
    public static void initialize(Context context, String applicationCode) {
    }

    /** A new rewarded ad for the caller; it loads and shows as RewardedVideoAd says. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
