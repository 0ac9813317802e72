/*
 * Applies privacy consent for three mediated networks (Mintegral, Pangle and Vungle) and then
 * starts the Google Mobile Ads SDK. The result goes to an optional callback. Each consent step has
 * its own try block, so a throw in one, such as a missing network class, is logged and does not
 * stop the later steps or the main initialization. The three consent helpers read GDPR state from
 * AppInfo and return without changes when no GDPR status has been set. Success is reported later,
 * from the completion listener.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admob.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.vungle.ads.VunglePrivacySettings;

public class AdmobSdkInitializer {

    private static final String TAG = "AdmobSDK";
    public static void initialize(Context context, boolean isVideoMute, final DspInfo.InitCallback callback) {
        try {
            setMBridgeConsent(context);
        } catch (Throwable e) {
            AdxLog.error(TAG, "MBridge SDK setConsentStatus error"  + e.getMessage());
        }

        try {
            setPangleConsent();
        } catch (Throwable e) {
            AdxLog.error(TAG, "Pangle GDPR&PA consent setting error" + e.getMessage());
        }

        try {
            setVungleConsent();
            // CCPA status is set to true whatever the GDPR state. Because it shares a try block
            // with setVungleConsent, a throw there skips this call.
            VunglePrivacySettings.setCCPAStatus(true);
        } catch (Throwable e) {
            AdxLog.error(TAG, "Vungle CCPA consent setting error" + e.getMessage());
        }

        try {
            // Mute is only ever switched on here. A false value leaves the SDK's existing mute
            // setting as it is.
            if (isVideoMute) {
                MobileAds.setAppMuted(true);
            }

            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                    AdxLog.info(TAG, "初始化完成");
                    // The listener reports completion without checking per-adapter states in
                    // initializationStatus. The callback may be null.
                    if (callback != null) {
                        callback.onSdkInitCompleted();
                    }
                }
            });

        } catch (Throwable e) {
            // Failure is reported only when initialize throws synchronously.
            if (callback != null) {
                callback.onSdkInitFailed();
            }
            AdxLog.error(TAG, "初始化error:" + e.getMessage());
        }
    }

    // Mintegral
    private static void setMBridgeConsent(Context context) {
        if (!AppInfo.isGdprStatusSet()) {
            AdxLog.debug(TAG, "skip MBridge GDPR setting, status=" + AppInfo.gdprStatus);
            return;
        }
        MBridgeSDK mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        // Granted GDPR consent maps to 1; anything else maps to 0.
        int mbConsent = AppInfo.hasGdprConsent() ? 1 : 0;
        mbridgeSDK.setConsentStatus(context, mbConsent);
        // The CCPA value from AppInfo is passed through unchanged as the do-not-track status.
        int CCPAStatus = AppInfo.getCcpaStatus();
        mbridgeSDK.setDoNotTrackStatus(CCPAStatus);
    }

    // Pangle
    private static void setPangleConsent() {
        if (!AppInfo.isGdprStatusSet()) {
            AdxLog.debug(TAG, "skip Pangle GDPR setting, status=" + AppInfo.gdprStatus);
            return;
        }
        int pangleConsent = AppInfo.hasGdprConsent() ? 1 : 0;
        PangleMediationAdapter.setPAConsent(pangleConsent);
    }

    // Vungle
    private static void setVungleConsent() {
        if (!AppInfo.isGdprStatusSet()) {
            AdxLog.debug(TAG, "skip Vungle GDPR setting, status=" + AppInfo.gdprStatus);
            return;
        }
        boolean vungleConsent = AppInfo.hasGdprConsent();
        // The consent flag is sent with a fixed consent-message version string.
        VunglePrivacySettings.setGDPRStatus(vungleConsent, "v1.0.0");
    }
}
