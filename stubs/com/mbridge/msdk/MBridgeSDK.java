// Stand-in for the Mintegral (MBridge) SDK (not served by any registry): only the members this project calls.
package com.mbridge.msdk;

import android.content.Context;

/** The network's SDK object; the project only passes it the user's privacy choices. */
public class MBridgeSDK {
    private volatile int consentStatus = -1;
    private volatile int doNotTrackStatus = -1;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setDoNotTrackStatus(int status) {
        doNotTrackStatus = status;
    }
}
