// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.open;

import android.content.Context;

import com.tradplus.ads.base.TradPlus;

/** SDK entry point. Init needs no server here, so it completes at once and tells the listener. */
public class TradPlusSdk {
    private static volatile boolean isInit;
    private static volatile String appId;
    private static TradPlusInitListener initListener;

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    private TradPlusSdk() {
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        TradPlusSdk.appId = appId;
        isInit = true;
        TradPlusInitListener listener = initListener;
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    public static boolean getIsInit() {
        return isInit;
    }

    public static String getSdkVersion() {
        return TradPlus.getTradPlusVersion();
    }
}
