package com.bramerex.ananduarkaj.Hey.Utils;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bramerex.ananduarkaj.Hey.App;
import com.bramerex.ananduarkaj.Hey.AppConstant;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;

public class SettingWork extends Worker {

    public SettingWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Saves the settings that task 16 could not save, to the user's document as task 16 does;
        // a failed save is tried again after the request's backoff.
        App app = (App) getApplicationContext();
        if (app.getCurrentUser() == null)
            return ListenableWorker.Result.failure();
        try {
            Tasks.await(app.getFirestore().collection(AppConstant.api2()).document(app.getCurrentUser().getUid())
                    .set(new HashMap<>(getInputData().getKeyValueMap()), SetOptions.merge()));
        } catch (Exception e) {
            return ListenableWorker.Result.retry();
        }
        return ListenableWorker.Result.success();
    }


}
