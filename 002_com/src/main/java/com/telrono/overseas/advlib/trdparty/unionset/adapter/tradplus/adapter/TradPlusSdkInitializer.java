/*
 * Starts the TradPlus SDK with an app key and relays the outcome to an optional
 * DspInfo.InitCallback. A null context or an empty key fails at once. Otherwise a success listener
 * is registered before initSdk is called, and any throwable during setup is reported as a failure.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.tradplus.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TradPlusSdkInitializer {

    private static final String TAG = "TradPlusSDK";

    /**
     * callback may be null. Success reaches it only through the listener, not when initSdk
     * returns.
     */
    public static void initSdk(Context context, String appkey, final DspInfo.InitCallback callback ){

        if (null == context || TextUtils.isEmpty(appkey)) {
            LogUtils.error(TAG, "init fail cause param is null");
            if (callback != null) {
                callback.onSdkInitFailed();
            }
            return;
        }
        try {
            // The listener is set before initSdk, so a success signalled during that call is not
            // missed.
            TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
                @Override
                public void onInitSuccess() {
                    if (callback != null) {
                        callback.onSdkInitCompleted();
                    }
                    LogUtils.info(TAG,"init success");
                }
            });
            TradPlusSdk.initSdk(context, appkey);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onSdkInitFailed();
            }
            LogUtils.error(TAG,"初始化失败");
        }
    }
}
