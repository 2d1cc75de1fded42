package com.bramerex.ananduarkaj;

import com.bramerex.ananduarkaj.Data.FriendsDatabase.FriendsDatabase;
import com.bramerex.ananduarkaj.Data.GiftDatabase.GiftDatabase;
import com.bramerex.ananduarkaj.Data.MessageDatabase.MessageDatabase;
import com.bramerex.ananduarkaj.Data.SearchUserCache.SearchUserDatabase;
import com.bramerex.ananduarkaj.Data.UserData.UserDataDatabase;
import com.bramerex.ananduarkaj.Hey.App;
import com.google.firebase.FirebaseApp;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The host's part in the tests: what Android does around the app between and during them. */
public final class Host {

    private Host() {
    }

    /**
     * Each test's App stands for a new process, with none of the last one's Room databases, nor the view model
     * factory that holds the last App (its AndroidViewModels would open the databases there).
     */
    public static void forgetDatabases() throws IllegalAccessException {
        for (Class<?> c : new Class<?>[]{FriendsDatabase.class, GiftDatabase.class, MessageDatabase.class,
                SearchUserDatabase.class, UserDataDatabase.class, ViewModelProvider.AndroidViewModelFactory.class})
            for (Field f : c.getDeclaredFields())
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
    }

    /** Nor any of its Firebase apps: the next use makes App's "secondary" app again. */
    public static void forgetFirebaseApps() throws ReflectiveOperationException {
        FirebaseApp.clearInstancesForTest();
        Field secondary = App.class.getDeclaredField("secondaryApp");
        secondary.setAccessible(true);
        secondary.set(RuntimeEnvironment.getApplication(), null);
    }

    /** A document's fields from name, value pairs. */
    public static Map<String, Object> fields(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Runs the repositories' background tasks and main-looper callbacks until the value is there (not null). */
    public static <T> T await(Supplier<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            FutureTask<Void> done = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            done.get(10, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("never arrived");
    }

    /** As await, until the check holds: neither null nor false. */
    public static <T> T until(Supplier<T> check) throws Exception {
        return await(() -> {
            T v = check.get();
            return Boolean.FALSE.equals(v) ? null : v;
        });
    }

    /** Observes a Room list as the app's screens do and returns its first row once there is one. */
    public static <T> T first(LiveData<List<T>> live) throws Exception {
        live.observeForever(v -> { });
        return await(() -> live.getValue() == null || live.getValue().isEmpty() ? null : live.getValue().get(0));
    }
}
