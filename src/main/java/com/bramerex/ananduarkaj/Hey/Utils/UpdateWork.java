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
        else latch.countDown();
        // Blocks until the latch is released: at once without a token, else by onTokenChecked
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Counts the latch down, with or without a current user; the token argument is never read.
     */
    private void onTokenChecked(String token) {
        if(latch == null) {
            return;
        }

        if(app.getCurrentUser()==null)
        {
            latch.countDown();

        }
        else latch.countDown();
    }



}
