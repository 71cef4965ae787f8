package com.fenvivio;

import com.facebook.soloader.SoLoader;
import com.fenvivio.backend.BackendServer;
import com.fenvivio.notifications.NotificationFactory;
import com.fenvivio.utils.manager.AdsManager;
import com.fenvivio.utils.manager.DataManager;
import com.fenvivio.utils.manager.IABManager;
import com.fenvivio.utils.manager.SettingsManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The application under Robolectric: the stand-in backend is started (which points Config's base
 * URLs at it) and SoLoader is put in test mode, since Robolectric has no native library folder
 * for Fresco. Each test is a fresh start of the app, so the singletons that a real process would
 * create anew are dropped.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        for (Class<?> singleton : new Class<?>[]{DataManager.class, SettingsManager.class, IABManager.class, AdsManager.class, NotificationFactory.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        BackendServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
