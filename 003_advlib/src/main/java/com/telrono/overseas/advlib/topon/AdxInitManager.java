package com.telrono.overseas.advlib.topon;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.QMConfig;

import java.util.Map;

/**
 * Starts this SDK for the TopOn adapters and names the network to TopOn. The SDK is initialised
 * once per process; AiClkAdManager ignores any later init, so an SDK the host app already set up
 * keeps its own config.
 */
public class AdxInitManager extends ATInitMediation {
    private static final String NETWORK_NAME = "AiClk";

    private static volatile AdxInitManager sInstance;

    private AdxInitManager() {
    }

    public static AdxInitManager getInstance() {
        if (sInstance == null) {
            synchronized (AdxInitManager.class) {
                if (sInstance == null) {
                    sInstance = new AdxInitManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Inits the SDK with a config built from the context and reports the outcome. The server
     * extras carry nothing the SDK's init needs.
     */
    public void initSDK(Context context, Map<String, Object> serverExtra, MediationInitCallback callback) {
        try {
            AiClkAdManager.getInstance().init(new QMConfig.Builder().build(context));
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFail("init failed: " + e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getNetworkName() {
        return NETWORK_NAME;
    }

    public String getNetworkVersion() {
        return AiClkAdManager.getSdkVersion();
    }
}
