// Stand-in for the StartApp SDK's boot receiver: the SDK would refresh its settings here; the
// stand-in has none to refresh.
package com.startapp.android.publish.common.metaData;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompleteListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("BootCompleteListener", "received " + intent.getAction());
    }
}
