package net.zendara;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;

/**
 * 描述：获取运营商信息
 */
public class CarrierNameResolver {

    /**
     * Maps the operator code prefix to a display name. A null context, empty code, unmatched
     * prefix or any exception returns the unknown label. The context is only null-checked; the
     * code comes from AdStateHolder.networkOperator.
     */
    @SuppressLint("MissingPermission")
    public static String getCarrierName(Context context) {
        if (context == null) {
            return "未知";
        }

        try {
            String providerName = AdStateHolder.networkOperator;
            if (TextUtils.isEmpty(providerName)) {
                return "未知";
            } else {
                // Prefixes are checked in order with startsWith, and several prefixes map to the
                // same name.
                if (providerName.startsWith("46000")) {
                    return "中国移动";
                } else if (providerName.startsWith("46002")) {
                    return "中国移动";
                } else if (providerName.startsWith("46007")) {
                    return "中国移动";
                } else if (providerName.startsWith("46001")) {
                    return "中国联通";
                } else if (providerName.startsWith("46006")) {
                    return "中国联通";
                } else if (providerName.startsWith("46003")) {
                    return "中国电信";
                } else if (providerName.startsWith("46005")) {
                    return "中国电信";
                } else {
                    return "未知";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "未知";
        }
    }
}
