/*
 * Builds the flat parameter map that MtlConfigManager.fetchConfig sends with its config request.
 * Each value is read at call time from Build, the app context, DeviceInfoUtils, LocaleUtils and
 * static fields of AdStateHolder. Those fields must already hold their values before the call, or
 * their current contents are sent.
 */
package com.telrono.overseas.advlib.__remote__.framework.config;

import android.content.Context;
import android.os.Build;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AppUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceInfoUtils;
import com.telrono.overseas.advlib.__remote__.utils.LocaleUtils;

import java.util.Map;

/**
 * 配置文件请求参数集合
 */
public final class ConfigRequestParams {

    /**
     * Private constructor: the class exposes only a static builder.
     */
    private ConfigRequestParams() {
    }

    /**
     * 构造配置文件请求参数
     *
     * @param appContext Context
     * @param configName 配置名称，如“telrono_overseas_config”
     * @return 构造好的参数集合
     */
    public static Map<String, Object> buildRequestParams(Context appContext, String configName) {
        // Entries are added with MapBuilder.append and the map comes back from getMap. configName
        // becomes the name entry, and fetchConfig passes the same feature key the parse task later
        // looks up under features. Values are sent as read: is_vpn is a boolean that is true only
        // when AdStateHolder.timeoutSeconds equals 1, and cpu_core_count is sent as a string while
        // ram_mb is an int.
        return new CollectionBuilders.MapBuilder<String, Object>()
                .append("os", "android")
                .append("os_version", Build.VERSION.RELEASE)
                .append("tkid", AdStateHolder.userAgent)
                .append("version", AppUtils.getVersionCode(appContext))
                .append("version_name", AppUtils.getVersionName(appContext))
                .append("dtu", AdStateHolder.cachedString)
                .append("caller", appContext.getPackageName())
                .append("name", configName)
                .append("tuid", AdStateHolder.osVersion)
                .append("sdk_version", "1.050")
                .append("sdk_version_code", ByteEncoder.toVersionCode(ByteEncoder.readSdkVersion()))
                .append("mobile_brand", android.os.Build.BRAND)
                .append("model", android.os.Build.MODEL)
                .append("ram_mb", (int) DeviceInfoUtils.getTotalMemory() / 1024)
                .append("cpu_core_count", String.valueOf(DeviceInfoUtils.getCpuCount()))
                .append("lan_tag", LocaleUtils.getLanguageTag(appContext))

                .append("is_pad", AdStateHolder.ready)
                .append("is_fold", AdStateHolder.enabled)
                .append("is_vpn", AdStateHolder.timeoutSeconds == 1)

                .append("has_google_service", AdStateHolder.consentFlag)
                .append("mac", AdStateHolder.packageName)
                .append("gaid", AdStateHolder.gaid)
                .append("adseye_uid", AdStateHolder.devIdGenerator.devId)
                .append("ump_status", AdStateHolder.adShowState)
                .getMap();
    }


}
