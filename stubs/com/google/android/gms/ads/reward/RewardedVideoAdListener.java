// Stand-in for Google Mobile Ads' RewardedVideoAdListener: callbacks of a rewarded ad. The app
// implements five of them under their short names only, so they keep them. Which is which follows
// the SDK's names in sorted order (Closed, LeftApplication, Loaded, Opened, Started), which
// the obfuscator named q, w, z, A, B in turn; the stand-in calls z() when the ad has loaded, and
// A(), B(), onRewardedVideoCompleted(), onRewarded(..) and q() when it is shown.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();

    /** onRewardedVideoAdClosed. */
    void q();

    /** onRewardedVideoAdLeftApplication (never called here: nobody taps the ad). */
    void w();

    /** onRewardedVideoAdLoaded. */
    void z();

    /** onRewardedVideoAdOpened. */
    void A();

    /** onRewardedVideoStarted. */
    void B();
}
