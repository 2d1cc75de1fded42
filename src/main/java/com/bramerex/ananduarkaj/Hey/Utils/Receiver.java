/*
 * On any broadcast, only calls AppConstant.isDebug and discards its result; neither the context
 * nor the intent is read.
 */
package com.bramerex.ananduarkaj.Hey.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bramerex.ananduarkaj.Hey.AppConstant;

public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppConstant.isDebug();
    }

}
