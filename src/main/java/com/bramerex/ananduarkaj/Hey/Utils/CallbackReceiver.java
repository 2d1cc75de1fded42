/*
 * Forwards each broadcast it receives to the callback set through setCallback. It calls only
 * onAction and ignores the intent, so setCallback must run before the first broadcast arrives.
 */
package com.bramerex.ananduarkaj.Hey.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallbackReceiver extends BroadcastReceiver {


    ReceiverCallback callback;
    public void setCallback(ReceiverCallback callback){
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
       callback.onAction();
    }
}
