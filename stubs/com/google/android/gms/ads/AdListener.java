// Stand-in for Google Mobile Ads' AdListener: callbacks of a banner, interstitial or native ad.
// The app overrides the no-argument callbacks under their short names only, so they keep them.
// Which is which follows the SDK's names in sorted order (Closed a, Impression b, LeftApplication
// c, Loaded d, Opened e; onAdClicked, from an interface, s), which matches the SDK's own listener
// proxy (it overrides a(), a(int), c(), d(), e()) and the app's use of a() as "ad closed". The
// stand-in calls d() when an ad has loaded, then e() and a() when it is shown.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** onAdClosed. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** onAdLeftApplication (never called here: nobody taps the ad). */
    public void c() {
    }

    /** onAdLoaded. */
    public void d() {
    }

    /** onAdOpened. */
    public void e() {
    }

    /** onAdClicked (never called here: nobody taps the ad). */
    public void s() {
    }
}
