/*
 * A static key-value store kept in one SharedPreferences file, which is fetched lazily from
 * PrefsProvider under the ADVLIB_PACKAGE name. Every accessor calls ensureInit first, so callers
 * need no setup order; init() only lets them load the file early. Writes go through one shared
 * editor and end with apply(), and reads fall back to fixed defaults while the file is
 * unavailable. Objects are stored as Base64 text of Java serialization (putObject and getObject).
 * The device-id helpers store values under DEV_* keys, and setAndroidId also mirrors a non-empty
 * id into AppInfo.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;

import app.prefs2.PrefsProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract only so it cannot be instantiated; every member is static. The unchecked suppression
 * covers the generic cast in getObject.
 */
@SuppressWarnings({"unchecked", "unused"})
public abstract class SpStore {

    // Each constant is a key string passed to the accessors below; changing its value leaves data
    // saved under the old string unreachable.
    public final static String PHONE_APP_LIST = "phoneAppList";
    public final static String PHONE_APP_LIST_NEW = "phoneAppListNew";
    public final static String VIDEO_SOUND = "sp_video_sound";
    public final static String VIDEO_SOUND_RESET_TIME = "sp_video_sound_reset_time";
    public static final String REPORT_APP_LIST_TIME = "sp_report_app_list_time";
    // 年龄上报时间
    public static final String REPORT_AGE_DIVINE_TIME = "sp_report_age_divine_time";
    // sp存储浏览地址的表
    public static final String WEBSITE_MAP = "sp_website_map";

    public static final String IS_NEW_DAY = "sp_is_new_day";
    //每x天
    public static final String IS_X_DAY = "sp_is_x_day";

    // 广告sdk 内部设备信息 android_id
    public final static String DEV_ANDROID_ID = "sp_dev_android_id";
    public final static String DEV_GA_ID = "sp_dev_ga_id";


    // 竞价相关
    public final static String BIDDING_CONFIG = "sp_bidding_config";
    public final static String BIDDING_CONFIG_CURRENT_ID = "sp_bidding_config_current_id";
    public final static String BIDDING_CONFIG_IDS = "sp_bidding_config_ids";
    public final static String AB_CONFIG = "sp_ab_config";
    public final static String MTL_CONFIG = "sp_mtl_config";
    public final static String MTL_CONFIG_CURRENT_ID = "sp_mtl_config_current_id";
    // 测试id
    public final static String AB_TEST_ID = "sp_ab_test_id";
    // DSP 首次点击
    public final static String DSP_FIRST_CLICK = "sp_dsp_first_click";
    // 开屏点击广告后计数
    public final static String SPLASH_AD_DP_COUNT = "sp_splash_ad_dp_count";
    // 最后一次自动点击时间
    public static final String AUTO_CLICK_LAST_TIME = "sp_auto_click_last_time";
    // 应用使用时长
    public static final String APP_USE_TIME = "sp_app_use_time";
    // 假弹窗展示
    public static final String FAKE_DIALOG_SHOW = "sp_fake_dialog_show";
    // 自动交互弹窗展示
    public static final String AUTO_INTERACTION_DIALOG_SHOW = "sp_auto_interaction_dialog_show";
    // 角标展示
    public static final String AUTO_FLOAT_ANGLE_SHOW = "sp_auto_float_angle_show";
    // 角标点击
    public static final String AUTO_FLOAT_ANGLE_CLK = "sp_auto_float_angle_clk";
    // 高度敏感计数
    public static final String SPLASH_HEIGHT_SENSITIVITY_COUNT = "sp_splash_height_sensitivity_count";

    // ------------------------- 动态配置 -----------------------------
    // 总请求数
    public static final String REQ_TOTAL_COUNT = "sp_req_total_count";
    // 每个slot id 请求数
    public static final String REQ_ADSLOT_COUNT = "sp_req_adslot_count";
    // 总请求数 按天
    public static final String REQ_TOTAL_COUNT_BY_DAY = "sp_req_total_count_by_day";
    // 每个slot id 请求数 按天
    public static final String REQ_ADSLOT_COUNT_BY_DAY = "sp_req_adslot_count_by_day";
    // 广告样式配置 -> gzip存储
    public static final String STYLE_OVERSEAS_JSON_VERSION_GZIP = "sp_style_overseas_json_version_gzip";
    // 广告样式配置长度
    public static final String STYLE_OVERSEAS_JSON_VERSION_LENGTH = "sp_style_overseas_json_version_length";
    // 上报数据缓存
    public static final String CACHE_REPORT_MAP = "sp_cache_report_map";

    // 不限定sid
    public static final String INCITE_SPECIALCASHTASK_SID_UNLIMITED = "sp_incite_specialcashtask_sid_unlimited";
    public static final String INCITE_SPECIALCASHTASK = "sp_incite_specialcashtask";

    public static final String INCITE_SPECIALCASHTASK_SID = "sp_incite_specialcashtask_sid";

    public static final String INCITE_SPECIALCASHTASK_MULTI = "sp_incite_specialcashtask_multi";

    // twist事件计数的key前缀
    public static final String TWIST_COUNT_PREFIX = "sp_twist_count_";

    //存储本地奖励任务是否存在
    public static final String TREASURE_EXIST_TASK_ADX = "sp_treasure_exist_task_adx";

    //存储本地奖励任务是否存在且完成
    public static final String TREASURE_EXIST_AND_COMPLETE_TASK_ADX = "sp_treasure_exist_and_complete_task_adx";

    //国家ID
    public static final String COUNTRY_ID = "sp_country_id";

    // blocker 检测上次扫描时间
    public static final String QM_BLOCKER_LAST_SCAN_TIME = "sp_qm_blocker_last_scan_time";
    // blocker 检测到的包名
    public static final String QM_BLOCKER_DETECTED_PACKAGES = "sp_qm_blocker_detected_packages";

    // Name passed to PrefsProvider to select this store's preferences file.
    private final static String ADVLIB_PACKAGE = "com.telrono.overseas.advlib";

    // 外跳接口计数
    public final static String EXTERNAL_API_COUNT = "sp_external_api_count";
    // 外跳接口数据
    public final static String EXTERNAL_API_DATA = "sp_external_api_data";
    // 在阅消息剩余时间
    public final static String IN_READER_MSG_SURPLUS_TIMEMILL = "sp_in_reader_msg_surplus_timemill";
    // 渠道任务完成 channel|sid
    public final static String CLICK_SLOT_CHANNEL_TASK_COMPLETE = "sp_click_slot_channel_task_complete";
    // 包名任务完成 packageName
    public final static String CLICK_SLOT_PKG_TASK_COMPLETE = "sp_click_slot_pkg_task_complete";
    // 口令次数
    public final static String GLOBAL_KOULING_COUNT = "sp_global_kouLing_count";
    // 个性化推荐广告开关
    public final static String PERSONAL_RECOMMEND_SWITCH = "sp_personal_recommend_switch";
    // 自动打开信息
    public final static String AUTO_OPEN_INFORMATION = "sp_auto_open_information";
    // 已安装广告信息
    public final static String INSTALLED_ADS_INFO = "sp_installed_ads_info";
    // 点击广告信息
    public final static String CLICK_AD_INFO = "sp_click_ad_info";
    public final static String PWD_KEY = "sp_pwd_key";
    // 最大广告请求次数
    public final static String MAX_AD_REQ_COUNT = "sp_max_ad_req_count";
    // 记录不同广告类型请求间隔最小时间
    public final static String MIN_INTERVAL_TIME = "sp_min_interval_time";
    // 汇率配置
    public final static String EXCHANGE_RATE_CONFIG = "sp_exchange_rate_config";

    // Stays null until ensureInit() gets a SharedPreferences from PrefsProvider. Every
    // accessor checks it for null before use.
    private static SharedPreferences sharedPrefs;
    // Set together with sharedPrefs by ensureInit; a store counts as initialised only when both
    // fields are non-null. The one editor is reused for every write, and each write applies
    // immediately, so no call batches several values.
    private static SharedPreferences.Editor prefsEditor = null;

    // Does not call ensureInit, so it returns false until some accessor or init() has run and
    // PrefsProvider returned a file.
    public static boolean isReady() {
        return sharedPrefs != null && prefsEditor != null;
    }

    // Identical to setString; apply() updates the in-memory map at once and persists to disk
    // asynchronously, and nothing is written if the file could not be obtained.
    public static void putString(String key, String value) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.putString(key, value);
            prefsEditor.apply();
        }
    }

    public static void setString(String key, String value) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.putString(key, value);
            prefsEditor.apply();
        }
    }

    // Same as setString.
    public static void setString2(String key, String value) {
        setString(key, value);
    }

    // Identical to putLong.
    public static void setLong(String key, long value) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.putLong(key, value);
            prefsEditor.apply();
        }
    }

    public static void putLong(String key, long value) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.putLong(key, value);
            prefsEditor.apply();
        }
    }

    // Returns 0 both for a missing key and for an unavailable store, so a stored 0 cannot be told
    // apart from either case.
    public static long getLong(String key) {
        ensureInit();
        if (sharedPrefs != null) {
            return sharedPrefs.getLong(key, 0l);
        }
        return 0l;
    }

    // The caller's default applies only when the store is available; otherwise "" is returned,
    // e.g. getString(k, "x") gives "" if PrefsProvider supplied no file.
    public static String getString(String key, String defaultVal) {
        ensureInit();
        if (sharedPrefs != null) {
            return sharedPrefs.getString(key, defaultVal);
        }
        return "";
    }

    // Identical to setStringSet(String, Set).
    public static void putStringSet(String key, Set<String> stringSet) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.putStringSet(key, stringSet);
            prefsEditor.apply();
        }
    }

    public static void setStringSet(String key, Set<String> stringSet) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.putStringSet(key, stringSet);
            prefsEditor.apply();
        }
    }

    public static void setInt(String key, int value) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.putInt(key, value);
            prefsEditor.apply();
        }
    }

    // Same as setInt.
    public static void putInt(String key, int value) {
        setInt(key, value);
    }

    // Same as setInt.
    public static void saveInt(String key, int value) {
        setInt(key, value);
    }

    // Returns 0 for a missing key and for an unavailable store alike.
    public static int getInt(String key) {
        ensureInit();
        if (sharedPrefs != null) {
            return sharedPrefs.getInt(key, 0);
        }
        return 0;
    }

    // Builds a HashSet, so duplicates collapse and order is lost: ("a", "b", "a") stores {a, b}.
    public static void setStringSet(String key, String... value) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.putStringSet(key, new HashSet<>(Arrays.asList(value)));
            prefsEditor.apply();
        }
    }

    // Same as setStringSet(String, String...).
    public static void putStringArray(String key, String[] value) {
        setStringSet(key, value);
    }

    public static void setBoolean(String key, boolean isTrue) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.putBoolean(key, isTrue);
            prefsEditor.apply();
        }
    }

    // Same as setBoolean.
    public static void putBoolean(String key, boolean isTrue) {
        setBoolean(key, isTrue);
    }

    // Defaults to false when the key is missing or the store is unavailable.
    public static boolean getBoolean(String key) {
        ensureInit();
        if (sharedPrefs != null) {
            return sharedPrefs.getBoolean(key, false);
        }
        return false;
    }

    // Unlike getString, the caller's default is returned in both the missing-key and
    // unavailable-store cases.
    public static boolean getBoolean(String key, boolean defaultVal) {
        ensureInit();
        if (sharedPrefs != null) {
            return sharedPrefs.getBoolean(key, defaultVal);
        }
        return defaultVal;
    }

    // Returns null, not an empty set, for a missing key or an unavailable store, so callers must
    // null-check.
    public static Set<String> getStringSet(String key) {
        ensureInit();
        if (sharedPrefs != null) {
            return sharedPrefs.getStringSet(key, null);
        }
        return null;
    }

    // No-op when the store is unavailable.
    public static void remove(String key) {
        ensureInit();
        if (prefsEditor != null) {
            prefsEditor.remove(key).apply();
        }
    }

    /**
     * 读取存储对象
     */
    public static <T> T getObject(String key) {
        // Reverses putObject: reads the Base64 text, decodes it, and deserializes it with
        // ObjectInputStream. A missing key or the empty string that putObject writes for null
        // gives null, and so does any failure, which is caught and printed.
        try {
            ensureInit();
            // sharedPrefs is not null-checked here; if ensureInit got no file, the
            // NullPointerException lands in the catch below and the method returns null.
            String secondObjBase64Str = sharedPrefs.getString(key, "");
            if (!TextUtils.isEmpty(secondObjBase64Str)) {
                byte[] bys = Base64.decode(secondObjBase64Str, Base64.DEFAULT);
                ByteArrayInputStream bis = new ByteArrayInputStream(bys);
                // The cast is unchecked, so a stored object of the wrong type surfaces as a
                // ClassCastException at the caller's assignment, outside this try block.
                return (T) new ObjectInputStream(bis).readObject();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * 存储对象
     */
    public static <T> boolean putObject(String key, T host) {
        // Returns true once the value is handed to apply(), which does not wait for the disk
        // write. A host that is not Serializable throws NotSerializableException, which is caught,
        // and false is returned.
        try {
            ensureInit();
            // A null host is saved as "" rather than removed, which getObject then reads back as
            // null.
            if (host == null) {
                prefsEditor.putString(key, "");
                prefsEditor.apply();
                return true;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(host);
            // Base64.DEFAULT adds line breaks to long output; getObject decodes with the same
            // flag, which accepts them. The encoded bytes are ASCII, so the default charset in new
            // String does not change them.
            String secondObjBase64Str = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            prefsEditor.putString(key, secondObjBase64Str);
            prefsEditor.apply();
            return true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    // Runs on every accessor call and fetches again whenever either field is still null, so a
    // missing file is retried on each later call rather than cached as a failure.
    public static void ensureInit() {
        if (sharedPrefs == null || prefsEditor == null) {
            SharedPreferences sp = PrefsProvider.getPreferences(ADVLIB_PACKAGE);
            sharedPrefs = sp;
            // The editor is only created from a non-null file; if PrefsProvider returns null,
            // sharedPrefs is null again and prefsEditor keeps its previous value.
            if (sharedPrefs != null) {
                prefsEditor = sharedPrefs.edit();
            }
        }
    }

    // Same as ensureInit: loads the preferences ahead of the first read or write.
    public static void init() {
        ensureInit();
    }

    /**
     * 检查是否包含mmkv 类
     */
    public static boolean isMmkvAvailable() {
        // Checks by reflection whether the MMKV class is on the classpath; Class.forName also
        // initialises it. Catching Throwable turns ClassNotFoundException and linkage errors alike
        // into false. The store itself does not use the result.
        try {
            Class.forName("com.tencent.mmkv.MMKV");
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    // Returns "" when no id has been saved or the store is unavailable.
    public static String getAndroidId() {
        return SpStore.getString(SpStore.DEV_ANDROID_ID, "");
    }

    // The value is always written, but only a non-empty id updates AppInfo.androidId, so saving ""
    // changes the stored key while AppInfo keeps its previous id.
    public static void setAndroidId(String deviceId) {
        SpStore.putString(SpStore.DEV_ANDROID_ID, deviceId);
        if (!TextUtils.isEmpty(deviceId)) {
            AppInfo.androidId = deviceId;
        }
    }

    // Unlike setAndroidId, this updates only the stored key and leaves AppInfo untouched.
    public static void setGaId(String gaId) {
        SpStore.putString(SpStore.DEV_GA_ID, gaId);
    }

    // Returns "" when no id has been saved or the store is unavailable.
    public static String getGaId() {
        return SpStore.getString(SpStore.DEV_GA_ID, "");
    }
}
