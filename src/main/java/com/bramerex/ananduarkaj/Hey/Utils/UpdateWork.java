package com.bramerex.ananduarkaj.Hey.Utils;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bramerex.ananduarkaj.Hey.App;

import java.util.concurrent.CountDownLatch;

public class UpdateWork extends Worker {
    private CountDownLatch latch;
    private App app;
    public UpdateWork(final Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        String tk = getInputData().getString("token");
        latch = new CountDownLatch(1);
        app = ((App) getApplicationContext());
        // onTokenChecked runs before await, so a countDown made there lets await return at once.
        if (tk != null || app == null) {
        onTokenChecked(tk);}
        // Blocks until onTokenChecked releases the latch
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Counts the latch down only when there is no current user; the task argument is never read.
     */
    private void onTokenChecked(String task) {
        if(latch == null) {
            return;
        }

        if(app.getCurrentUser()==null)
        {
            latch.countDown();

        }
    }



}
