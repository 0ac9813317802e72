package com.telrono.overseas.advlib;

import android.app.Application;
import android.util.Log;

import org.robolectric.shadows.ShadowLog;

/**
 * The tests' Application (robolectric.properties): turns the SDK's debug switch on, the
 * {@code cpc_sdk_tag} log tag that {@code adb shell setprop log.tag.cpc_sdk_tag DEBUG} sets on a device,
 * before any test touches an SDK class. The SDK reads it once, when its classes load, and those
 * classes live on across the test classes of one Robolectric sandbox, whatever their order.
 */
public class DebugSwitchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ShadowLog.setLoggable("cpc_sdk_tag", Log.DEBUG);
    }
}
