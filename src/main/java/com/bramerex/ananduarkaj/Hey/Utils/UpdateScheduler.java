/*
 * Schedules UpdateWork to repeat every 80 minutes while a network is connected, under the unique
 * name "Allupdateson". The constructor does this at once: it first asks WorkManager for work
 * tagged with that string, and enqueues only if the lookup finds none running or enqueued.
 */
package com.bramerex.ananduarkaj.Hey.Utils;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class UpdateScheduler {

    private Context context;

    public UpdateScheduler(Context context) {
        this.context = context;

        if (!hasRunningWork("Allupdateson")) {
            enqueueUpdate("Allupdateson");
        }
    }


    private boolean hasRunningWork(String workTag) {
        boolean hasRunningWork = false;
        // future.get blocks the calling thread, here the constructor's, until WorkManager returns
        // the list; an empty list leaves the result false.
        final Future<List<WorkInfo>> future = WorkManager.getInstance(context).getWorkInfosByTag(workTag);
        try {
            for (WorkInfo workStatus : future.get()) {
                WorkInfo.State state = workStatus.getState();
                // Only the state of the last entry decides the result
                hasRunningWork = (state == WorkInfo.State.RUNNING) | (state == WorkInfo.State.ENQUEUED);
            }
        } catch (ExecutionException e) {
            // On a failed lookup the method returns false, so scheduling goes ahead.
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return hasRunningWork;
    }


    private void enqueueUpdate(String workTag) {
        WorkRequest.Builder<PeriodicWorkRequest.Builder, PeriodicWorkRequest> builder = new PeriodicWorkRequest.Builder(UpdateWork.class, 80, TimeUnit.MINUTES);
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        PeriodicWorkRequest start = builder.setConstraints( constraintsBuilder.build()).build();

        // KEEP leaves any existing unique work of this name in place, so enqueueing again does not
        // restart its period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(workTag, ExistingPeriodicWorkPolicy.KEEP, start);
    }


}
