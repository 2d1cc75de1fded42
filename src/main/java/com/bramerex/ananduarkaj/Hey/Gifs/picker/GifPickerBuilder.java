package com.bramerex.ananduarkaj.Hey.Gifs.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens GifPickerActivity for the calling activity. The picked GIF comes back to the caller's
 * onActivityResult with request code 10012, RESULT_OK and its address in the String extra "url".
 */
public class GifPickerBuilder {
    private Activity activity;
    private String apiKey;
    /**
     * 0 searches GIFs, 1 stickers.
     */
    private int mediaType;
    /**
     * Results larger than this many bytes are left out.
     */
    private long maxFileSize = Long.MAX_VALUE;

    public GifPickerBuilder(Activity activity, String apiKey) {
        this.activity = activity;
        this.apiKey = apiKey;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void show() {
        Intent intent = new Intent(activity, GifPickerActivity.class);
        intent.putExtra("apikey", apiKey);
        intent.putExtra("mediatype", mediaType);
        intent.putExtra("maxfilesize", maxFileSize);
        activity.startActivityForResult(intent, 10012);
    }
}
