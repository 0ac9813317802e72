/*
 * Process-wide static store for ad state: device and app identifiers, screen and network facts,
 * message strings, a consent-driven show state, click records and daily request counters. Two
 * static blocks run at class load: the first restores saved click records from SpStore, dropping
 * any older than twelve hours, and the second restores the daily request counters. recordRequest
 * resets the daily counters when DateUtils reports a new day, returns the counts seen before the
 * current request, then increments them. DevIdGenerator lazily creates a random device id once,
 * persists it in SpStore and caches it in a volatile field.
 */
package com.telrono.overseas.advlib.__remote__.core.coreutils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.telrono.overseas.advlib.__remote__.core.proto.response.ClickAdInfo;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.BrandUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ByteEncoder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DateUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TypeUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageCacheEntry;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import app.prefs.SpStore;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds global advertising state, configuration values and request counters.
 */
public class AdStateHolder {

    /**
     * Debug logging flag, mirrors LogUtils.tagLogEnabled.
     */
    public static final boolean debug = LogUtils.tagLogEnabled;
    /**
     * These shared maps are ConcurrentHashMaps, so threads can read and write them without extra
     * locking, and they reject null keys and values.
     */
    public static final Map<String, String> pendingValues = new ConcurrentHashMap<>();
    public static final Map<String, String> sessionValues = new ConcurrentHashMap<>();
    public static final Map<String, String> adSlotValues = new ConcurrentHashMap<>();
    /**
     * Seeded at class load from the copy saved in SpStore.
     */
    public static Map<String, ClickAdInfo> clickAdInfos;


    static {
        clickAdInfos = new ConcurrentHashMap<>();
        Object obj;
        Map<String, ClickAdInfo> storedInfos;
        // Continues only when the stored object is a non-empty Map; pruning works on that loaded
        // map before anything reaches clickAdInfos.
        if ((obj = SpStore.getObject("sp_click_ad_info")) instanceof Map && !(storedInfos = (Map<String, ClickAdInfo>) obj).isEmpty()) {
            Iterator<ClickAdInfo> map = storedInfos.values().iterator();
            while (map.hasNext()) {
                ClickAdInfo value = map.next();
                // The bound is 12 * 60 * 60 * 1000 = 43,200,000 ms; a record presented 13 hours
                // ago has an age of 46,800,000 ms, meets the bound and is removed through the
                // iterator.
                if (System.currentTimeMillis() - value.getPresentTimer() >= 12 * 60 * 60 * 1000) {
                    LogUtils.info("ClickAdInfo", "上报：超过12小时 删除 planid=：" + value.getPlanId());
                    map.remove(); // 安全地移除，不抛ConcurrentModificationException
                }
            }
            // Survivors are copied in only when pruning left at least one.
            if (!storedInfos.isEmpty()) {
                clickAdInfos.putAll(storedInfos);
                LogUtils.info("ClickAdInfo", "上报：初始化 值=" + clickAdInfos.toString());
            }
        }
    }

    public static final Map<String, String> extraValues = new ConcurrentHashMap<>();
    public static final String noMoreAdsMessage = "No more ADs from pool";
    public static final String noAdConfigMessage = "No AD Config";
    public static final String adShowLimitMessage = "Ad Show Limit";
    public static final String adShowConditionMessage = "Ad Show Error, Not meeting show conditions";
    public static final String adConvertorNullMessage = "Ad Show Error, AdConvertor is null";
    public static final String adRenderErrorMessage = "Ad render view error";
    public static final String noThreadPoolMessage = "No more thread pool";
    public static final String illegalPathMessage = "Illegal path";
    public static final String imeiKey = "imei";
    public static final String meidKey = "meid";
    /**
     * Taken from DevIdGenerator.idPrefix, the lowercased join of ByteEncoder.encode of the
     * load-time clock and ByteEncoder.generate(24), fixed once that class initializes.
     */
    public static final String devIdPrefix = DevIdGenerator.idPrefix;
    public static final int MODE_FIRST = 1;
    public static final int MODE_NONE = 0;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;
    public static final int MODE_FOURTH = 4;
    public static final int MODE_FIFTH = 5;
    public static volatile String cachedString = null;

    public static String appVersion = "";
    public static String sdkVersion = "";
    public static int requestCount = 0;


    public static String imeiValue = "";
    public static String meidValue = "";
    public static String oaidValue = "";
    public static String androidIdValue = "";
    public static String gaidValue = "";
    public static String imei2 = "";
    public static String imsi = "";
    public static String macAddress = "";
    public static String lifetimeId = "";
    /** MCC+MNC of the registered network (TelephonyManager.getNetworkOperator), set at init. */
    public static String networkOperator = "";

    /** Host app facts, filled by Media.App and AndroidUtils.setAppContext. */
    public static String appPkgName = "";
    public static String appVersionName = "";
    public static int appVersionCode = 0;
    /**
     * Captured once at class load from the current process id.
     */
    public static String processId = String.valueOf(android.os.Process.myPid());

    /** Set by the consent state: true while the user has refused consent. */
    public static volatile boolean adsPaused = false;
    /** The "limit ad tracking" setting that came with the advertising id. */
    public static volatile boolean adTrackingLimited = false;

    /** Last values the request code measured. */
    public static int networkType = 0;
    public static String webUserAgent = "";
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float screenDensity = 0f;

    /** Access to the DevIdGenerator statics through a field, as the request and report code use it. */
    public static final DevIdGenerator devIdGenerator = new DevIdGenerator();

    public static boolean ready = false;
    public static boolean enabled = false;

    public static String deviceIdValue;
    public static String packageName;
    public static String userAgent = "";
    public static String osVersion = "";
    public static String brandName = "";

    /**
     * Boxed and unset, so it stays null until assigned; unboxing it before then throws
     * NullPointerException.
     */
    public static Boolean privacyFlag;
    public static volatile String gaid = "";
    public static String countryCode = "";
    public static Boolean consentFlag = true;
    public static boolean configFlag;
    public static volatile boolean runtimeFlag;

    /**
     * State constants.
     */
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;


    public static final File externalStorageDir = Environment.getExternalStorageDirectory();

    public static int displayWidth = 0;
    public static int displayHeight = 0;
    public static int impressionCount = 0;

    public static float ratio = 0;
    public static int maxRetries = 0;
    public static int timeoutSeconds = 0;
    public static boolean useCache = false;

    public static String userIdValue = "";

    public static Map<String, ImageCacheEntry> imageLoaders = new ConcurrentHashMap<>();
    public static String adTypeOne = "1";
    public static String adTypeTwo = "2";
    public static String adTypeThree = "3";


    //  请求计次 -----begin-----
    public static int totalRequestCount = 0;
    public static Map<String, Integer> adSlotRequestCounts = new ConcurrentHashMap<>();


    /**
     * Daily counters, restored by the static block below and advanced by recordRequest.
     */
    public static AtomicInteger requestCounterByDay = new AtomicInteger(0);
    public static Map<String, Integer> adSlotCounterByDay = new ConcurrentHashMap<>();

    static {
        int requestTotalCount = SpStore.getInt("sp_req_total_count_by_day");
        requestCounterByDay.set(requestTotalCount);

        Object value;
        Map<String, Integer> storedCounts;
        // Restored only when the stored object is a non-empty Map; otherwise the per-slot daily
        // map starts empty.
        if ((value = SpStore.getObject("sp_req_adslot_count_by_day")) instanceof Map && !(storedCounts = (Map<String, Integer>) value).isEmpty()) {
            adSlotCounterByDay.putAll(storedCounts);
            LogUtils.info("ClickAdInfo", "请求：初始化获取值：reqTotalCounterByDay = %s  reqAdslotCounterByDay =%s", requestCounterByDay.get(), adSlotCounterByDay.toString());
        }
    }


    /**
     * Only when DateUtils.checkNewDay, keyed by this class's simple name, reports the same day
     * does it add the stored total to totalRequestCount and adopt the stored per-slot map as is.
     * Any Throwable is ignored, leaving the fields as they were.
     */
    public static void loadRequestCounts() {
        try {
            boolean isNewDay = DateUtils.checkNewDay(AdStateHolder.class.getSimpleName());
            if (!isNewDay) {
                totalRequestCount += SpStore.getInt("sp_req_total_count");
                Object obj;
                if ((obj = SpStore.getObject("sp_req_adslot_count")) instanceof Map) {
                    adSlotRequestCounts = (Map<String, Integer>) obj;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public static Pair<Integer, Integer> recordRequest(String adSlotId) {
        Pair<Integer, Integer> adPair;
        boolean isNewDay = DateUtils.checkNewDay("reqCounterByDay");
        // On a new day the returned pair is (0, 0), both in-memory counters are cleared before the
        // increments below, and the stored daily total is written as 1 to count this request.
        if (isNewDay) {
            adPair = new Pair<>(0, 0);
            requestCounterByDay.set(0);
            adSlotCounterByDay.clear();
            SpStore.putInt("sp_req_total_count_by_day", 1);
            if (adSlotCounterByDay != null) {
                SpStore.putObject("sp_req_adslot_count_by_day", adSlotCounterByDay);
            }

        } else {
            // Otherwise the pair holds the counts before this request, the total first and this
            // slot second, with the slot entry unboxed through TypeUtils.unboxInt, which receives
            // null for a slot not counted yet.
            adPair = new Pair<>(requestCounterByDay.get(), TypeUtils.unboxInt(adSlotCounterByDay.get(adSlotId)));

            LogUtils.info("ClickAdInfo", " 请求：reqTotalCounterByDay=%s,%s次数=%s", requestCounterByDay.get(), adSlotId, adPair.second);
        }
        // Both branches then count this request: with a total of 5 and a slot count of 2 before
        // the call, the method returns (5, 2) and leaves 6 and 3 in memory; these increments are
        // not written to SpStore here.
        int adSlotCount = TypeUtils.unboxInt(adSlotCounterByDay.get(adSlotId));
        adSlotCounterByDay.put(adSlotId, adSlotCount + 1);
        requestCounterByDay.incrementAndGet();

        return adPair;
    }
    //  请求计次 -----end-----


    public static class DevIdGenerator {
        /**
         * Computed once when DevIdGenerator initializes, then reused for the life of the process.
         */
        private static final String idPrefix = String.valueOf(ByteEncoder.encode(System.currentTimeMillis()) + ByteEncoder.generate(24)).toLowerCase();

        /**
         * Volatile so an id written under the lock is seen by the unlocked fast-path reads.
         */
        public static volatile String devId = "";

        private static final Object lock = new Object();

        /**
         * Returns the cached id when set; with no cached id a null context yields an empty string,
         * and any other context is not used further.
         */
        public static String getDevId(Context context) {
            if (!TextUtils.isEmpty(devId)) return devId;
            if (context == null) return "";
            return generateDevId();
        }

        /**
         * Double-checked: the unlocked read skips the lock once an id exists, and the recheck
         * inside stops two threads from both generating. The stored "aisdkId" is reused across
         * launches, and only when it is empty is a random UUID created and saved. If SpStore
         * throws, devId stays empty and the next call tries again.
         */
        private static String generateDevId() {
            if (!TextUtils.isEmpty(devId)) return devId;
            synchronized (lock) {
                if (TextUtils.isEmpty(devId)) { // 双重检查锁防止重复生成
                    try {
                        String aisdkId = SpStore.getString("aisdkId", "");
                        if (TextUtils.isEmpty(aisdkId)) {
                            aisdkId = UUID.randomUUID().toString();
                            SpStore.putString("aisdkId", aisdkId);
                        }
                        devId = aisdkId;
                    } catch (Exception e) {
                        LogUtils.error("DevIdGenerator", "生成ID异常", e);
                    }

                }
                return devId == null ? "" : devId;
            }
        }

        /**
         * Returns an empty string rather than null, whether getVersionCode yields null or throws.
         */
        public static String directGetHmsVersionCode(Context context) {
            String hmsVerionCode = "";
            try {
                hmsVerionCode = getVersionCode(context, "com.huawei.hwid");
            } catch (Throwable e) {
            }

            if (hmsVerionCode == null) {
                hmsVerionCode = "";
            }

            return hmsVerionCode;
        }

        /**
         * Chooses a store package by device brand through BrandUtils; one brand tries a second
         * package when the first yields null. A Throwable returns whatever was assigned so far,
         * which can be null, while an unmatched brand gives an empty string.
         */
        public static String directGetAgVersionCode(Context context) {
            String agVersionCode = "";

            try {
                if (BrandUtils.isHuawei()) {
                    agVersionCode = getVersionCode(context, "com.huawei.appmarket");
                } else if (BrandUtils.isOppo()) {
                    agVersionCode = getVersionCode(context, "com.heytap.market");
                    if (agVersionCode == null) {
                        agVersionCode = getVersionCode(context, "com.oppo.market");
                    }
                } else if (BrandUtils.isVivo()) {
                    agVersionCode = getVersionCode(context, "com.bbk.appstore");
                } else if (BrandUtils.isXiaomi()) {
                    agVersionCode = getVersionCode(context, "com.xiaomi.market");
                } else if (BrandUtils.isSamsung()) {
                    agVersionCode = getVersionCode(context, "com.sec.android.app.samsungapps");
                } else if (BrandUtils.isMeizu()) {
                    agVersionCode = getVersionCode(context, "com.meizu.mstore");
                }
            } catch (Throwable e) {
                return agVersionCode;
            }

            if (agVersionCode == null) {
                agVersionCode = "";
            }

            return agVersionCode;
        }

        public static String getVersionCode(Context context, String packageName) {
            return null;

        }
    }


    /**
     * Sets the ad show state, values other than 1, 2 and 3 become 0.
     *
     * @param state The new state to set
     */
    public static synchronized void setAdShowState(int state) {
        // normalizeState maps anything but 1, 2 or 3 to 0, so 5 becomes 0. The method is
        // synchronized so concurrent setters cannot interleave the two writes.
        adShowState = normalizeState(state);
        // The same status, as the GDPR status the mediation adapters read.
        AppInfo.gdprStatus = adShowState;
    }

    /**
     * Checks if the system is in an active state (state one or state two).
     *
     * @return true if the system is in an active state, false otherwise
     */
    public static boolean isActiveState() {
        // Reads the volatile field without locking, so it sees the latest completed write.
        return adShowState == 1 || adShowState == 2;
    }

    public static boolean isStateOne() {
        return adShowState == 1;
    }

    public static boolean isStateTwo() {
        return adShowState == 2;
    }

    public static boolean isStateThree() {
        return adShowState == 3;
    }

    private static int normalizeState(int state) {
        return state == 1 || state == 2 || state == 3 ? state : 0;
    }


    // 全局广告展示状态
    public static volatile int adShowState = 0;
}
