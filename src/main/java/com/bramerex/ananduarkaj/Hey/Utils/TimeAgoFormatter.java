/*
 * Turns a past timestamp, given in seconds or milliseconds, into a relative phrase, using the
 * short form when compact is true.
 */
package com.bramerex.ananduarkaj.Hey.Utils;

import android.content.Context;

public class TimeAgoFormatter {
    public static String formatTimeAgo(long time, Context context, boolean compact) {
        // If timestamp given in seconds, convert to millis
        if (time < 1000000000000L) {
            time *= 1000;
        }

        long now = System.currentTimeMillis();

        // Future and non-positive times give null, so callers must handle a null result.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < 60 * 1000) {
            return compact ? "now" : "just now";
        } else if (diff < 2 * 60 * 1000) {
            return compact ? "1m ago" : "a minute ago";
        } else if (diff < 50 * 60 * 1000) {
            // Minutes are floored: a diff of 49 min 59 s reads "49 minutes ago".
            return compact ? diff / (60 * 1000) + "m ago" : diff / (60 * 1000) + " minutes ago";
        } else if (diff < 90 * 60 * 1000) {
            // Every diff from 50 to 89 minutes, for example 75, reads as one hour.
            return compact ? "1 h ago" : "an hour ago";
        } else if (diff < 24 * 60 * 60 * 1000) {
            return compact ? diff / (60 * 60 * 1000) + "h ago" : diff / (60 * 60 * 1000) + " hours ago";
        } else if (diff < 48 * 60 * 60 * 1000) {
            // Diffs of 24 to 47 hours give "yesterday" in both forms.
            return "yesterday";
        } else {

            // Days are floored, so 71 hours reads "2 days ago".
            return compact ?  diff / (24 * 60 * 60 * 1000) + "d ago" : diff / (24 * 60 * 60 * 1000) + " days ago";
        }
    }
}
