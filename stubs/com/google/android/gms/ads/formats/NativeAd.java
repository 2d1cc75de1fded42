// Stand-in for Google Mobile Ads' NativeAd, of which only the Image asset type is named.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {

    private NativeAd() {
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
