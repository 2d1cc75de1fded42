// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: one per process. A key reads its activated value, else
// its in-app default (res/xml defaults), else "". Values reach the backend through publish (the console's part, here
// a test's) and are activated by fetchAndActivate.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> published = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        synchronized (this) {
            this.settings = settings;
        }
        return completed(null);
    }

    /**
     * Reads a defaults map (<defaultsMap><entry><key/><value/></entry>...) through the app's resources. The
     * defaults are in place when this returns; the task completes on the main looper.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new HashMap<>();
        // The app never initialises the default FirebaseApp that the real SDK takes its context from, so the
        // process's Application is asked directly.
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null)
                        read.put(key, value == null ? "" : value);
                    if ("entry".equals(parser.getName()))
                        key = value = null;
                    tag = null;
                }
            }
        } catch (Exception e) {
            TaskCompletionSource<Void> source = new TaskCompletionSource<>();
            new Handler(Looper.getMainLooper()).post(() -> source.setException(e));
            return source.getTask();
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(read);
        }
        return completed(null);
    }

    /** Publishes a value on the backend, as the console does; null takes the key's value away. Not an SDK member. */
    public static void publish(String key, String value) {
        synchronized (instance) {
            if (value == null)
                instance.published.remove(key);
            else
                instance.published.put(key, value);
        }
    }

    // The published values are activated at once; the task says whether they changed.
    public Task<Boolean> fetchAndActivate() {
        boolean changed;
        synchronized (this) {
            changed = !activated.equals(published);
            activated.clear();
            activated.putAll(published);
        }
        return completed(changed);
    }

    public synchronized String getString(String key) {
        String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    private static <T> Task<T> completed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }
}
