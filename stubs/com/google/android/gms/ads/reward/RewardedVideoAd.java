// Stand-in for Google Mobile Ads' RewardedVideoAd. loadAd loads an ad at once (the listener's
// z(), onRewardedVideoAdLoaded, is posted on the main looper); show() shows it once, posting
// opened A(), started B(), onRewardedVideoCompleted(), onRewarded(..) and closed q(). The listener
// is read when each call runs, so one set just after show() still hears them.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private String userId;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        mainHandler.post(() -> {
            loaded = true;
            if (listener != null) listener.z();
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
            if (listener != null) listener.A();
        });
        mainHandler.post(() -> {
            if (listener != null) listener.B();
        });
        mainHandler.post(() -> {
            if (listener != null) listener.onRewardedVideoCompleted();
        });
        mainHandler.post(() -> {
            if (listener != null) listener.onRewarded(new RewardItem() {
            });
        });
        mainHandler.post(() -> {
            if (listener != null) listener.q();
        });
    }

    /** Nothing plays in the stand-in, so there is nothing to pause. */
    public void pause(Context context) {
    }

    /** Nothing plays in the stand-in, so there is nothing to resume. */
    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = false;
    }
}
