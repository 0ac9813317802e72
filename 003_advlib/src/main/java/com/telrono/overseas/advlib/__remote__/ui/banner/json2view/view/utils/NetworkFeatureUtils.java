package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;

public class NetworkFeatureUtils {

    public static final int INVALID_VALUE = -1;

    /**
     * Blocks on Wi-Fi or when feature "309" is present, unless feature "325" is present. Any
     * failure returns true, including no active network, where getActiveNetworkInfo returns null.
     */
    public static boolean shouldBlock(AdsObject ad) {
        try {

            ConnectivityManager connMgr =
                    (ConnectivityManager) AndroidUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI || ad.hasExpFeature("309")) {
                if (ad.hasExpFeature("325")) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;

        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

}
