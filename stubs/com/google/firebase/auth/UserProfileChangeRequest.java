// Stand-in for Firebase Auth's UserProfileChangeRequest: the profile fields that FirebaseUser.updateProfile sets.
package com.google.firebase.auth;

import android.net.Uri;

public class UserProfileChangeRequest {

    final Uri photoUri;

    private UserProfileChangeRequest(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public static class Builder {

        private Uri photoUri;

        /**
         * A null Uri changes nothing here, whereas in Firebase Auth it removes the photo.
         */
        public Builder setPhotoUri(Uri photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(photoUri);
        }
    }
}
