package com.fenvivio;

import com.facebook.soloader.SoLoader;
import com.fenvivio.backend.BackendServer;

/**
 * The application under Robolectric: the stand-in backend is started (which points Config's base
 * URLs at it) and SoLoader is put in test mode, since Robolectric has no native library folder
 * for Fresco.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onCreate() {
        BackendServer.start();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
