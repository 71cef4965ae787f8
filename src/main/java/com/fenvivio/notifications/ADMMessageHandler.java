/*
 * Handles Amazon Device Messaging callbacks. The nested Receiver routes ADM broadcasts to this
 * handler class. A successful registration stores the token through
 * Utils.setNotificationDeviceToken. Each incoming message has its extras converted to string
 * values and passed to NotificationHandler.showNotification. Unregistration and registration
 * errors are accepted and ignored.
 */
package com.fenvivio.notifications;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.fenvivio.utils.Utils;

public class ADMMessageHandler extends ADMMessageHandlerBase {

    /**
     * Ties ADM broadcasts to ADMMessageHandler by passing its class to the base receiver.
     */
    public static class Receiver extends ADMMessageReceiver {
        public Receiver() {
            super(ADMMessageHandler.class);
        }
    }

    public ADMMessageHandler(String className) {
        super(className);
    }

    /**
     * Uses this class's own name as the base class name.
     */
    public ADMMessageHandler() {
        super(ADMMessageHandler.class.getName());
    }

    @Override
    protected void onRegistered(String token) {
        Utils.setNotificationDeviceToken(token);
    }

    @Override
    protected void onUnregistered(String token) {

    }

    @Override
    protected void onRegistrationError(String error) {

    }

    @Override
    protected void onMessage(Intent intent) {
        Bundle data = intent.getExtras();
        Bundle normalizedData = new Bundle();

        // Every extra is stored as its toString() text, so an integer 3 arrives as "3"; the keys
        // keep their names.
        for (String key : data.keySet()) {
            normalizedData.putString(key, data.get(key).toString());
        }

        NotificationHandler.showNotification(normalizedData);
    }
}
