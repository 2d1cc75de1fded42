// Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad. loadAd loads it at once (the
// listener's onAdLoaded, d(), is posted on the main looper); show() shows it once, posting
// onAdOpened, e(), then onAdClosed, a(). The listener is read when each call runs, so one set
// just after show() still hears them, as with the real full-screen ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        mainHandler.post(() -> {
            loaded = true;
            if (adListener != null) adListener.d();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(() -> {
            if (adListener != null) adListener.e();
        });
        mainHandler.post(() -> {
            if (adListener != null) adListener.a();
        });
    }
}
