// Stand-in for Play Core's Task (Play Core has its own Task types): a result that is already
// there. A success listener is called on the main looper, as Play Core does.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {

    private final ResultT result;

    private Task(ResultT result) {
        this.result = result;
    }

    /** Made by the Play Core stand-ins for an answer they already have. */
    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Task<>(result);
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }
}
