/*
 * Holds process-wide Firebase handles for the app: auth, Firestore, the realtime database,
 * functions, storage, remote config, and a second FirebaseApp named "secondary" built from
 * AppConstant's native values. onCreate creates most of them eagerly, so the lazy getters mainly
 * matter if called before it. The current user is cached and kept current by an auth listener.
 * setOnline and setOffline write a server timestamp under Token/<uid>/online, building that
 * reference through initTokenRef. onCreate also registers the process lifecycle observer and the
 * notification channel.
 */
package com.bramerex.ananduarkaj.Hey;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.bramerex.ananduarkaj.Hey.Services.AppLifecycleObserver;
import com.bramerex.ananduarkaj.Hey.Utils.Receiver;

public class App extends Application {

    private FirebaseAuth auth;
    private FirebaseFirestore firestore;
    private FirebaseDatabase database;
    private FirebaseFunctions functions;
    private FirebaseStorage storage;
    /**
     * The cached signed-in user, replaced by the auth listener registered in onCreate on every
     * sign-in or sign-out.
     */
    private FirebaseUser currentUser;
    private FirebaseRemoteConfig remoteConfig;
    private static App instance = null;
    private FirebaseApp secondaryApp;
    private DatabaseReference tokenRef;


    /**
     * The reference is cached and built again when another user has signed in. Callers check
     * getAuth().getCurrentUser() for null first, as setOnline and setOffline do, because the chain
     * dereferences it.
     */
    private void initTokenRef() {
        // getKey() is the last path segment, the uid the reference was built for, so a mismatch
        // with the current uid triggers a rebuild.
        if (tokenRef == null || !tokenRef.getKey().equals(getAuth().getCurrentUser().getUid()))
        tokenRef =  getDatabase().getReference().child("Token").child(getAuth().getCurrentUser().getUid());
    }

    private void initSecondaryApp() {
        try
        {
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setProjectId(AppConstant.ProjectId());  // projectId
            builder.setApplicationId(AppConstant.ApplicationId());  // Google App ID
            builder.setApiKey(AppConstant.ApiKey());  // Project API key
            builder.setDatabaseUrl(AppConstant.DatabaseUrl());  // Realtime database url

            // initializeApp throws when an app named "secondary" already exists. The catch
            // swallows that and any other failure, leaving secondaryApp unchanged.
            FirebaseApp.initializeApp(this, builder.build(), "secondary");
            secondaryApp = FirebaseApp.getInstance("secondary");
        }catch (Exception e){}
    }

    /**
     * The getters below share one pattern: return the cached instance, or fetch the default
     * instance once and cache it.
     */
    public FirebaseAuth getAuth() {
        if (auth != null)
            return auth;

        auth = FirebaseAuth.getInstance();
        return auth;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so secondary dex files are available before
        // onCreate loads further classes.
        MultiDex.install(this);
    }

    public FirebaseFirestore getFirestore() {
        if (firestore != null)
            return firestore;

        firestore = FirebaseFirestore.getInstance();
        return firestore;
    }

    public FirebaseFunctions getFunctions() {
        if (functions != null)
            return functions;

        functions = FirebaseFunctions.getInstance();
        return functions;
    }

    public App getApp() {
        return instance;
    }

    public FirebaseDatabase getDatabase() {
        if (database != null)
            return database;

        database = FirebaseDatabase.getInstance();
        return database;
    }

    public FirebaseStorage getStorage() {

        if (storage != null)
            return storage;

        storage = FirebaseStorage.getInstance();
        return storage;
    }

    /**
     * A cached user is returned without checking auth again. When none is found, every call
     * broadcasts the "Register" action to Receiver before returning null.
     */
    public FirebaseUser getCurrentUser() {
        if (currentUser != null)
            return currentUser;

        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        if (currentUser == null)
            sendBroadcast(new Intent(this, Receiver.class).setAction("Register"));

        return currentUser;
    }

    /**
     * The suggested first messages, kept at the root of the secondary database under the keys
     * "1" to "270".
     */
    public DatabaseReference getSuggestionsReference() {
        return getSecondaryDatabase().getReference();
    }

    /**
     * Built on the secondary app, retrying initialization when onCreate did not set it.
     */
    public FirebaseDatabase getSecondaryDatabase() {
        if (secondaryApp != null)
            return FirebaseDatabase.getInstance(secondaryApp);

        initSecondaryApp();
        return FirebaseDatabase.getInstance(secondaryApp);
    }
    
    /**
     * The first call sets a 120-second minimum fetch interval and the XML defaults. Both calls are
     * asynchronous, and later calls return the same instance untouched.
     */
    public FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null)
        {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder builder = new
                    FirebaseRemoteConfigSettings.Builder();
            builder.setMinimumFetchIntervalInSeconds(120);


            FirebaseRemoteConfigSettings configSettings = builder.build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        }

        return remoteConfig;
    }

    /**
     * Nothing is written when getAuth().getCurrentUser() is null. Write failures are swallowed.
     */
    public void setOnline()
    {
        if (getAuth().getCurrentUser() != null && getDatabase() != null)
        {
            initTokenRef();
            try {
             // ServerValue.TIMESTAMP is filled in by the server, so the stored value is server
             // time in milliseconds, not device time.
             tokenRef.child("online").setValue(ServerValue.TIMESTAMP);
            }catch (Exception e){}
        }
    }

    public void setOffline()
    {
        if (getAuth().getCurrentUser() != null && getDatabase() != null)
        {
            initTokenRef();

            try {
                // onDisconnect registers the write with the server, which performs it when this
                // client's connection drops, so the timestamp records when the user went offline.
                tokenRef.child("online").onDisconnect().setValue(ServerValue.TIMESTAMP);
            }catch (Exception e){}
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

       // The observer is attached to the process lifecycle, which follows the app as a whole
       // rather than a single activity.
       AppLifecycleObserver observer = new AppLifecycleObserver(this);
       ProcessLifecycleOwner.get().getLifecycle().addObserver(observer);

        instance = this;

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();
        firestore = FirebaseFirestore.getInstance();
        database = FirebaseDatabase.getInstance();
        FirebaseInstanceId.getInstance();
        functions = FirebaseFunctions.getInstance();
        storage = FirebaseStorage.getInstance();

        // Keeps the currentUser cache in step with sign-in changes, so getCurrentUser does not
        // return a stale user.
        auth.addAuthStateListener(firebaseAuth -> currentUser = firebaseAuth.getCurrentUser());

        // Failures in remote config setup or channel creation are swallowed so startup continues.
        try {
            getRemoteConfig();

            // Create channel to show notifications.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId  = "Hey_Meet_Friends";
                String channelName = "Hey - Meet Friend";
                NotificationManagerCompat notificationManager =
                        NotificationManagerCompat.from(this);
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, channelName,
                                NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.setDescription("description1");
                notificationChannel.setShowBadge(true);

                notificationManager.createNotificationChannel(notificationChannel);

            }

        } catch (Exception e) {
         }

        initSecondaryApp();
        // The secondary app is set up before setOffline, which registers the disconnect write only
        // when a user is already signed in.
        setOffline();
    }
}
