// Stand-in for Google Mobile Ads' UnifiedNativeAd: the assets of one native ad. The stand-in's
// ad is a plain test ad: a headline, a body and a call to action, and none of the optional assets
// (icon, price, store, star rating, advertiser).
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    private final String headline = "Test ad";
    private final String body = "A stand-in native ad.";
    private final String callToAction = "Open";

    public UnifiedNativeAd() {
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
