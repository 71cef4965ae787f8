// Stand-in for Amazon Device Messaging's ADMMessageReceiver (not served by Maven Central): passes
// each ADM broadcast, with its action and extras, to the handler service.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {
    private final Class<?> handlerClass;

    public ADMMessageReceiver(Class<?> handlerClass) {
        this.handlerClass = handlerClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, handlerClass);
        context.startService(serviceIntent);
    }
}
