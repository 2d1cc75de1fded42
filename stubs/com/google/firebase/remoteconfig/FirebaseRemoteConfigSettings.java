// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings: how often fetches may reach the backend.
package com.google.firebase.remoteconfig;

/**
 * The 43200-second default matches the SDK's, but FirebaseRemoteConfig.fetchAndActivate here never
 * reads the interval, so no fetch is throttled.
 */
public class FirebaseRemoteConfigSettings {

    final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class Builder {

        private long minimumFetchIntervalInSeconds = 43200;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds);
        }
    }
}
