// Stand-in for Android-Image-Cropper's CropImageView, of which the app names only the nested
// Guidelines and CropResult types (the crop itself runs in CropImageActivity).
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImageView {

    private CropImageView() {
    }

    /** When the crop window's guidelines show; the app asks only for ON. */
    public enum Guidelines {
        ON
    }

    /** The outcome of a crop: the cropped image's file Uri, or the error that stopped it. */
    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
