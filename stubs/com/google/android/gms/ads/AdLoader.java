// Stand-in for Google Mobile Ads' AdLoader: loads native ads. loadAd loads one at once: the
// UnifiedNativeAd listener is called, posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private int pending;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    public void loadAd(AdRequest adRequest) {
        pending++;
        mainHandler.post(() -> {
            pending--;
            if (nativeAdListener != null) nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
        });
    }

    public static class Builder {

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        /** The stand-in's native ads never fail to load, so the listener is not called. */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener);
        }
    }
}
