/*
 * Collects screen, hardware, identifier, privacy and locale details into public fields, which the
 * JSONBeanFrm base marshals into the device part of an ad request. The constructor reads most
 * values once and also writes screen size and density into AdStateHolder. marshal() then refreshes
 * the identifiers, device id, uptime and proxy flag before serializing. After that it appends the
 * plain values supplied by any registered ExtraDeviceInfoProvider. The provider list and the
 * is_recommend flag are static, so they are shared by every Device instance.
 */
package com.telrono.overseas.advlib.__remote__.core.proto.request;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceInfoUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceRiskChecker;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;
import com.telrono.overseas.advlib.__remote__.utils.LocaleUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.PrivacyUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;

import app.debuginfo.DebugInfoDumper;
import app.prefs.SpStore;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Device extends JSONBeanFrm {
    private static final String TAG = "Device";
    /**
     * Starts at -1 as a "not loaded" mark; the first Device constructed reads the stored switch,
     * and later instances reuse the static value.
     */
    public static int is_recommend = -1;

    public interface ExtraDeviceInfoProvider {

        Map<String, Serializable> onGrabbingData();
    }

    /**
     * A copy-on-write list, so providers can be registered while marshal() is iterating without a
     * ConcurrentModificationException.
     */
    private static final List<ExtraDeviceInfoProvider> extDeviceInfoList = new CopyOnWriteArrayList<>();

    public Device(@NonNull Context context) {
        height = context.getResources().getDisplayMetrics().heightPixels;
        width = context.getResources().getDisplayMetrics().widthPixels;
        AdStateHolder.screenHeight = height;
        AdStateHolder.screenWidth = width;
        AdStateHolder.screenDensity = context.getResources().getDisplayMetrics().density;
        // Keeps the application context rather than the passed one, since marshal() needs a
        // context long after construction to ask for the device id.
        mContext = context.getApplicationContext();
        privilegeLevel = DebugInfoDumper.isDeviceRooted() ? 1 : 0;
        // Field initializers have already copied these ids from AdStateHolder; this call repeats
        // the copy so the constructor and marshal() share one path.
        acquireDeviceID();
        id_aisdk = AdStateHolder.devIdGenerator.getDevId(mContext);

        rom_version = Build.MANUFACTURER;
        sys_compiling_time = Build.TIME + "";

        elapse_time = SystemClock.elapsedRealtime();

        gaid = AdStateHolder.gaid;
        // lmt stays at its default 0 unless tracking is limited or ads are paused; either flag
        // gives 1.
        if (AdStateHolder.adTrackingLimited || AdStateHolder.adsPaused) {
            lmt = 1;
        }

        // SDK内动态采集的数据
        ag_version = AdStateHolder.devIdGenerator.directGetAgVersionCode(mContext);
        hms_version = AdStateHolder.devIdGenerator.directGetHmsVersionCode(mContext);

        hms_os_version = DeviceInfoUtils.getHmsOsVersion();

        dpi = ScreenUtils.getDensityDpi(context);
        // ppi is filled from the same density-dpi call as dpi, so both always hold equal values.
        ppi = ScreenUtils.getDensityDpi(context);

        if (is_recommend == -1) {
            is_recommend = SpStore.getInt("sp_personal_recommend_switch");
            LogUtils.info(TAG, "初始化is_recommend：" + is_recommend);
        }

        physical_memory = DeviceInfoUtils.getTotalMemory();
        storage_memory = DeviceInfoUtils.getTotalStorage();
        // Settings.Global exists only from API 17; any failure is swallowed, leaving device_name
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                device_name = Settings.Global.getString(mContext.getContentResolver(), "device_name");
            } catch (Throwable t) {
                // ignore
            }
        }

        language = LocaleUtils.getLanguageTag(context);
        // In state three the consent is blanked and the status is forced to 3; otherwise the
        // status comes from adShowState, and a null consent becomes "" so the field is never null.
        if (!AdStateHolder.isStateThree()) {
            privacy_status = AdStateHolder.adShowState;
            privacy_consent = PrivacyUtils.getConsent(mContext);
            if (privacy_consent == null) {
                privacy_consent = "";
            }
        } else {
            privacy_status = 3;
            privacy_consent = "";

        }
    }

    /**
     * Registered providers are kept for the life of the process and are queried on every later
     * marshal() call.
     */
    public static void putExtraDeviceInfoCallback(ExtraDeviceInfoProvider o) {
        extDeviceInfoList.add(o);
    }

    /**
     * Initialized from AdStateHolder when the object is created; acquireDeviceID() copies the
     * value again at construction and at marshal time.
     */
    public String id_androidid = AdStateHolder.androidIdValue;

    public int height,
            width;

    public int dpi, ppi;

    public String brand = Build.BRAND;
    public String model = Build.MODEL;
    public String os_version = Build.VERSION.RELEASE;

    public int os_version_code = Build.VERSION.SDK_INT;

    public int os_type = 1;

    public String id_imei = AdStateHolder.imeiValue,
            id_imei2 = AdStateHolder.imei2,
            id_meid = AdStateHolder.meidValue,
            id_imsi = AdStateHolder.imsi,
            id_mac = AdStateHolder.macAddress;

    public String gaid;

    /**
     * user has opted out
     */
    public int lmt;

    public String major_uid = "imei";

    public String ag_version = "";

    /**
     * Huawei Mobile Services
     */
    public String hms_version = "";

    public String hms_os_version = "";

    public String id_lifetime = AdStateHolder.lifetimeId;

    public String id_aisdk = "";

    public String rom_version = "";

    /**
     * 编译时间
     */
    public String sys_compiling_time = "";

    public long elapse_time;
    public int is_proxy;

    public String device_name;
    public long physical_memory;
    public long storage_memory;

    public String language;

    public String privacy_consent;
    public int privacy_status;

    public List<String> installed_pkgs;

    /**
     * The annotation gives this field the key priv_level in place of the Java name; 1 means the
     * device was reported as rooted.
     */
    @MarshalField(fieldname = "priv_level")
    public int privilegeLevel = 0;

    private Context mContext = null;

    @Override
    public JSONObject marshal() {
        // Ids and uptime are re-read here, so a Device built earlier still sends the current
        // values rather than those from construction time.
        acquireDeviceID();
        id_aisdk = AdStateHolder.devIdGenerator.getDevId(mContext);

        elapse_time = SystemClock.elapsedRealtime();
        is_proxy = DeviceRiskChecker.isWifiProxy() ? 1 : 0;
        JSONObject jb = super.marshal();
        // Provider keys are written after the base marshal, so a provider key that equals a field
        // name replaces that field's value.
        for (ExtraDeviceInfoProvider single : extDeviceInfoList) {
            if (single != null) {
                try {
                    Map<String, Serializable> data_set = single.onGrabbingData();
                    if (CollectionUtils.isEmpty(data_set)) {
                        continue;
                    }

                    Set<String> keys = data_set.keySet();
                    for (String key : keys) {
                        Serializable obj = data_set.get(key);
                        // Only strings, numbers and booleans are copied; other Serializable values
                        // are dropped because JSONObject cannot hold them directly.
                        if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
                            jb.put(key, obj);
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    BugReporter.report(this, "exp_Device_marshal", ex);
                }
            }
        }
        return jb;
    }

    /**
     * 判断id是否为空或无效的占位值
     */
    private static boolean isIdNull(String id) {
        // Flags empty ids, ids containing "unknown", "null" or "nil", and ids that are more than
        // half '0'; any exception counts as not null.
        try {
            if (TextUtils.isEmpty(id)) {
                return true;
            } else if (id.contains("unknown") || id.contains("null")) {
                return true;
            } else if (id.contains("nil")) {
                return true;
            } else {
                int sameCount = 0;
                for (int n = 0; n <= (id.length() - 1); n++) {
                    if ('0' == id.charAt(n)) {
                        // Half uses integer division: for "0000ab" (length 6) the fourth zero
                        // exceeds 3 and returns true, while "00ab" reaches only 2, which is not
                        // above 2, so it returns false.
                        if (++sameCount > (id.length() / 2)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Copies the shared identifier values from AdStateHolder, so each field mirrors whatever
     * AdStateHolder holds at the time of the call.
     */
    private void acquireDeviceID() {
        id_androidid = AdStateHolder.androidIdValue;
        id_imei = AdStateHolder.imeiValue;
        id_imei2 = AdStateHolder.imei2;
        id_imsi = AdStateHolder.imsi;
        id_meid = AdStateHolder.meidValue;
        id_mac = AdStateHolder.macAddress;
    }
}
