// Stand-in for Play Core's OnSuccessListener (Play Core has its own Task types).
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
