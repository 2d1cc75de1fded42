package com.bramerex.ananduarkaj.Hey;

import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

/**
 * This class holds process-wide state in static fields. The values return to these defaults
 * whenever the process restarts.
 */
public class AppConstant {

    // What the callers keep here: label is the id of the chat on screen ("" for none); searchGender
    // and searchGenderChanged are the search gender last applied and whether it just changed; active says
    // whether message ticks show; enabled says the coin and subscription claims need copying
    // again; debug is true while Register is in front, which holds back message notifications.
    private static boolean notifications = true;
    private static boolean enabled = true;
    private static boolean debug = false;
    private static boolean active = true;
    private static boolean searchGenderChanged = true;
    private static long timestamp = 0;
    private static String searchGender = "hi";
    private static ReceiverCallback callback;
    private static String label = "";

    public static void setNotifications(boolean value) {
        notifications = value;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void setSearchGenderChanged(boolean value) {
        searchGenderChanged = value;
    }

    public static void setSearchGender(String value) {
        searchGender = value;
    }

    public static String getSearchGender() {
        return searchGender;
    }

    public static boolean isNotifications() {
        return notifications;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isSearchGenderChanged() {
        return searchGenderChanged;
    }

    public static boolean isActive() {
        return active;
    }

    public static long getTimestamp() {
        return timestamp;
    }

    public static void setLabel(String value) {
        label = value;
    }

    /**
     * This never returns null; a null label reads as an empty string.
     */
    public static String getLabel() {
        if (label == null)
            return "";

        return label;
    }

    static {
        // This runs on first use of the class. If the library fails to load, the class cannot
        // initialize and every member throws, including the plain flags.
        System.loadLibrary("native-lib");
    }

    public static ReceiverCallback getCallback() {
        return callback;
    }

    /**
     * There is a single shared slot. Setting it replaces any earlier callback, and the value stays
     * until it is set to null. AltertD reads it in onCreate.
     */
    public static void setCallback(ReceiverCallback callback) {
        AppConstant.callback = callback;
    }

    /**
     * These methods are implemented in native-lib and can only be called after the static block
     * above has loaded it.
     */
    public static native String ProjectId();

    public static native String ApiKey();

    public static native String DatabaseUrl();

    public static native String ApplicationId();

    public static native String api();

    public static native String api2();

    public static native String api3();

    public static native String api4();

    public static native String api5();

    public static native String api6();

    public static native String api7();
}
