// Stand-in for Google Mobile Ads (AdMob; not served by any registry): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** SDK entry point. Init needs no server here, so it completes at once and tells the listener. */
public class MobileAds {
    private static final String VERSION = "0.0.0-standin";

    private static volatile boolean appMuted;
    private static volatile InitializationStatus status;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        status = new InitializationStatus();
        if (listener != null) {
            listener.onInitializationComplete(status);
        }
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static String getVersion() {
        return VERSION;
    }
}
