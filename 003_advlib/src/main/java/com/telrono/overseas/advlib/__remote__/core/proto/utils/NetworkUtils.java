/*
 * Classifies the active connection into a small integer code (0 none or unknown, 1 Wi-Fi, 2 to 5
 * for mobile groups) and maps codes to text labels. getNetworkType queries the platform through
 * the app context from AndroidUtils, reading the connection type and, for mobile, its subtype;
 * getNetworkTypeName turns any code into a label, defaulting to unknown.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;

public class NetworkUtils {

    /**
     * 获取联网方式 - 需要ACCESS_NETWORK_STATE权限
     */
    public static int getNetworkType() {

        // Any failure, such as a missing app context or connectivity service, is printed and
        // reported as 0 rather than thrown.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AndroidUtils.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network yields 0, the same code as an unrecognized connection.
            if (networkInfo == null)
                return 0;
            int subType = getNetworkSubtype(networkInfo);
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    return 1;
                case ConnectivityManager.TYPE_MOBILE:

                    // Subtypes are grouped: the first group returns 2, the next 3, LTE 4, and
                    // subtype 20 returns 5, which getNetworkTypeName labels NETTYPE_NR.
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case 7: // 1xRTT
                        case 4: // CDMA
                        case 2: // EDGE
                        case 16:
                        case 11: // iDen
                            return 2;

                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case 3: // UMTS
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case 6: // EV-DO Rev. A
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case 17:
                        case 5: // EV-DO Rev. 0
                            return 3;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;
                        case 20:
                            return 5;
                    }

                // A mobile subtype matching no case above falls through into this empty case and
                // ends at return 0, as do WiMAX and every other connection type.
                case ConnectivityManager.TYPE_WIMAX:
            }
            return 0;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return 0;
    }

    /**
     * 获取网络类型的文本表示
     *
     * @param networkType getNetworkType()返回的值
     */
    public static String getNetworkTypeName(int networkType) {
        // Codes outside 1 to 5, including the 0 that getNetworkType returns for no or unknown
        // network, map to NETTYPE_UNKNOWN.
        switch (networkType) {
            case 1:
                return "NETTYPE_WIFI";

            case 2:
                return "NETTYPE_GPRS";

            case 3:
                return "NETTYPE_WCDMA";

            case 4:
                return "NETTYPE_LTE";
            case 5:
                return "NETTYPE_NR";

            default:
                return "NETTYPE_UNKNOWN";
        }
    }

    /**
     * @return 联网类型的文本表示
     */
    public static String getCurrentNetworkTypeName() {
        return getNetworkTypeName(AdStateHolder.maxRetries);
    }

    /**
     * 获取联网的子类型
     */
    private static int getNetworkSubtype(NetworkInfo netInfo) {
        int subType = netInfo.getSubtype();

        return subType;
    }
}
