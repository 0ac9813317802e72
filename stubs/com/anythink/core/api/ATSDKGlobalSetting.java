// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.core.api;

public class ATSDKGlobalSetting {
    private static volatile boolean adMuted;

    private ATSDKGlobalSetting() {
    }

    public static void setAdMuted(boolean muted) {
        adMuted = muted;
    }
}
