/*
 * Fetches a per-app bidding configuration over HTTP, keeps the raw JSON in SpStore, and answers
 * per-slot questions about DSP switches, timeouts, cache times, click caps and request cooldowns.
 * loadConfigInBackground runs loadConfigIfNeeded on a pool thread, which sends the throttled
 * request and also parses the last saved JSON; parseBiddingResponse takes a response body together
 * with the config name that was sent. Parsing the saved copy sets networkState and parsing a
 * response sets cacheState, and dispatchIfReady notifies waiting listeners once from either.
 * Per-slot getters read through BiddingConfigResolver, which both parse paths feed via
 * BiddingConfigStorage, while click counts live in SpStore under keys built from slot id and
 * channel.
 */
package com.telrono.overseas.advlib.trdparty.unionset.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ContextHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CipherUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.FeatureUtils;
import com.telrono.overseas.advlib.__remote__.framework.config.ConfigRequestParams;
import com.telrono.overseas.advlib.__remote__.ui.incite.HttpLite;
import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadPool;
import com.telrono.overseas.advlib.trdparty.unionset.network.biddingconfig.BiddingConfigResolver;
import com.telrono.overseas.advlib.trdparty.unionset.network.biddingconfig.BiddingConfigStorage;
import com.telrono.overseas.advlib.trdparty.unionset.utils.DspUtils;

import app.prefs.SpStore;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton; the state fields below are shared by the pool thread that loads config,
 * the main thread that saves the stored copy, and any caller of the getters.
 */
public class BiddingConfigManager {

    private static final String TAG = "BiddingConfig";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BiddingConfigManager instance;

    private static final String FLAGS_URL = "http://config.example/v1/getFlags";
    private static final String CONFIG_URL_HTTPS = "https://config.example/v1/getConfig";

    /**
     * Fixed once at class load; parseBiddingResponse compares it with CONFIG_URL_HTTPS to decide
     * whether the "data" field must be URL-decoded and decrypted.
     */
    public static final String BIDDING_CONFIG_URL = AppInfo.USE_HTTP
            ? FLAGS_URL
            : CONFIG_URL_HTTPS;

    public static final String ADMOB_CHANNEL = "admob";
    public static final String PANGLE_CHANNEL = "pangle";
    public static final String APPLOVIN_CHANNEL = "applovin";
    public static final String TOPON_CHANNEL = "topon";

    public static final String META_CHANNEL = "meta";

    public static final String TRADPLUS_CHANNEL = "tradplus";

    public static final String ADMOST_CHANNEL = "admost";

    public static final String ADX_MEDIA_ID = "12952";
    public static final String ADX_SLOT_ID = "10001";
    /**
     * The adx channel is never click-capped in isChannelClickAllowed and is the entry hasAdxDsp
     * looks for.
     */
    public static final String ADX_CHANNEL = "adx";
    public static final int ONE_MINUTE_MS = 60 * 1000;
    public static final int CONFIG_CACHE_TTL_MS = 1 * 60 * 1000;
    /**
     * Fallback returned by getDspTimeout when a slot has no config, and the upper cap applied in
     * getDelayedTimeMillis.
     */
    public static final int DSP_TIMEOUT_MS = 2000;
    private static final int STATE_IDLE = 0;
    private static final int STATE_READY = 2;
    private static final int STATE_FAILED = 3;
    /**
     * Parsed from the JSON saved in SpStore; networkConfig below holds the latest parsed response.
     * Once networkConfig is non-null, loadConfigIfNeeded returns at once and getExperimentIds
     * serves the in-memory list.
     */
    private BiddingConfigEntity cachedConfig;
    private BiddingConfigEntity networkConfig;
    /**
     * Zero means no request has been sent yet, which lets the first request skip the throttle.
     */
    private long lastRequestElapsedMs;

    /**
     * Read from SpStore at most once per process, so a newer string saved later is not re-read
     * into cachedConfig here.
     */
    private String cachedConfigJson;
    private volatile String abTestIds;
    private volatile List<Integer> experimentIds = new ArrayList<>();
    /**
     * Maps a DSP slot id to the elapsedRealtime millisecond value at which its cooldown ends.
     */
    private final Map<String, Long> dspCooldownUntil = new HashMap<>();
    private volatile int networkState = STATE_IDLE;
    private volatile int cacheState = STATE_IDLE;
    /**
     * One-shot flag: set under the lock in notifyListeners, after which dispatchIfReady does
     * nothing and addConfigListener calls new listeners straight away.
     */
    private volatile boolean callbacksDispatched = false;
    private final List<ConfigLoadedListener> configListeners = new ArrayList<>();

    private BiddingConfigManager() {
    }

    /**
     * Double-checked locking: the lock is only taken while the instance is still null.
     */
    public static BiddingConfigManager getInstance() {
        if (instance == null) {
            synchronized (BiddingConfigManager.class) {
                if (instance == null) {
                    instance = new BiddingConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static and independent of this manager's fields; it reflects whatever config
     * BiddingConfigResolver currently holds.
     */
    public static SlotIDConfigEntity getSlotConfig(String slotId) {
        return BiddingConfigResolver.getInstance().getSlotConfig(slotId);
    }

    private void requestConfig(Context context) {
        // Requests are throttled to one per five minutes of elapsed realtime; the stamp is taken
        // before the request is sent, so a failed request also waits out the full five minutes.
        // The first request always goes, even within five minutes of boot.
        if (lastRequestElapsedMs > 0 && SystemClock.elapsedRealtime() - lastRequestElapsedMs < 5 * ONE_MINUTE_MS) {
            return;
        }
        lastRequestElapsedMs = SystemClock.elapsedRealtime();

        // For a package named com.example.app this gives com_example_app_bidding, the same key
        // parseBiddingResponse later looks up under "features".
        String configName = context.getPackageName().replace(".", "_")
                + "" + "_bidding";
        AdxLog.info(TAG, "configName:" + configName);

        Map<String, Object> params = ConfigRequestParams.buildRequestParams(context, configName);
        HttpLite.getInstance().get(BIDDING_CONFIG_URL, params, new ConfigRequestCallback(this, configName));
    }

    /**
     * Sets success only when "features.<configName>.config" maps to a BiddingConfigEntity. A null
     * or empty body, a non-zero code, missing data or any exception leaves success false, and
     * cacheState becomes STATE_FAILED.
     */
    final void parseBiddingResponse(String response, String configName) {
        boolean success = false;
        if (!TextUtils.isEmpty(response)) {
            // Labelled block: each break parse jumps past the try to the success check below.
            parse:
            try {
                if (AdxLog.isDebugEnabled()) {
                    AdxLog.debug(TAG, "bidding config json: " + response);
                }
                JSONObject outer = new JSONObject(response);
                // optInt returns 0 for a missing "code", so a response without one is treated as
                // accepted.
                if (outer.optInt("code") != 0) {
                    break parse;
                }
                JSONObject data;
                if (BIDDING_CONFIG_URL.equals(CONFIG_URL_HTTPS)) {
                    // The HTTPS endpoint returns the data URL-encoded and encrypted
                    String encrypted = outer.optString("data");
                    // An empty encrypted field gives null data, which the next check turns into a
                    // failure.
                    data = TextUtils.isEmpty(encrypted) ? null
                            : new JSONObject(CipherUtils.decrypt(
                            CipherUtils.resolveKey("PWD_KEY_WITHDRAW"),
                            URLDecoder.decode(encrypted)));
                } else {
                    data = outer.optJSONObject("data");
                }
                if (data == null) {
                    break parse;
                }
                AdxLog.error("BiddingTag", "获取到bidding 配置 -->> ");
                JSONObject features = data.optJSONObject("features");
                if (features != null) {
                    AdxLog.error("BiddingTag", "获取到bidding 配置1 -->> ");
                    JSONObject featureConfig = features.optJSONObject(configName);
                    if (featureConfig != null) {
                        // Each successful parse replaces the experiment ids.
                        List<Integer> expIds = new ArrayList<>();
                        // optInt gives 0 when the key is absent, so the > 0 test keeps missing or
                        // non-positive ids out; entries of use_exp_ids are added without that
                        // test.
                        int expId = featureConfig.optInt("use_exp_id");
                        if (expId > 0) {
                            expIds.add(expId);
                        }
                        final JSONArray multiExpIds = featureConfig.optJSONArray("use_exp_ids");
                        if (multiExpIds != null && multiExpIds.length() > 0)
                            for (int i = 0; i < multiExpIds.length(); i++) {
                                try {
                                    expIds.add(multiExpIds.optInt(i));
                                } catch (Throwable throwable) {

                                }
                            }
                        // Published and persisted even when the config object below is missing, so
                        // getExperimentIds may read these ids from SpStore while networkConfig is
                        // still null.
                        experimentIds = expIds;
                        SpStore.putObject("sp_bidding_config_current_id", experimentIds);
                        JSONObject configObj = featureConfig.optJSONObject("config");
                        // The md5 is copied into the config object so it is carried into the
                        // mapped entity and the saved JSON, where getConfigMd5 later reads it
                        // through the resolver.
                        if (featureConfig.has("config_md5")) {
                            String configMd5 = featureConfig.optString("config_md5");
                            if (!TextUtils.isEmpty(configMd5) && configObj != null) {
                                configObj.put("config_md5", configMd5);
                            }
                        }
                        if (configObj != null) {
                            // Reassigned on every parse, so a mapping that returns null clears a
                            // previously loaded networkConfig.
                            networkConfig = JsonBeanUtils.fromJson(configObj, BiddingConfigEntity.class);
                            if (networkConfig != null) {
                                success = true;
                                // Listeners may run synchronously here, before the save on the
                                // next line has updated BiddingConfigStorage.
                                setCacheState(STATE_READY);
                                BiddingConfigStorage.getInstance().save(networkConfig);
                            }
                            // The raw JSON is saved even when mapping failed; it is what
                            // loadConfigIfNeeded parses into cachedConfig on a later process
                            // start.
                            SpStore.setString2("sp_bidding_config", configObj.toString());
                        }
                    }
                }
                // Own try so a bad ab_result cannot undo the success already recorded; it is also
                // read when "features" is absent.
                try {
                    JSONObject abResult = data.optJSONObject("ab_result");
                    if (abResult != null) {
                        JSONArray testIds = abResult.optJSONArray("test_ids");
                        if (testIds != null && testIds.length() >= 0) {
                            StringBuilder ids = new StringBuilder();
                            for (int i = 0; i < testIds.length(); i++) {
                                // Test ids [7, 9] build "7,9," and the trailing comma is cut to
                                // give "7,9"; an empty array stores "".
                                ids.append(testIds.optString(i)).append(",");
                            }
                            String idsStr = ids.toString();
                            if (idsStr.endsWith(",")) {
                                idsStr = idsStr.substring(0, idsStr.length() - 1);
                            }
                            abTestIds = idsStr;
                            SpStore.setString2("sp_bidding_config_ids", idsStr);
                        }
                    }
                } catch (Throwable e) {
                }
            } catch (Throwable ignore) {

            }
        }
        // Failure marks the response source only, so listeners still fire if the saved copy
        // parsed, or fire now if it also failed.
        if (!success) {
            setCacheState(STATE_FAILED);
        }
    }

    /**
     * The SpStore key already contains slot and channel, and the stored map is keyed by channel as
     * well, so each map holds one entry that grows by one per click: {admob=1}, then {admob=2}.
     */
    public static void recordChannelClick(@NonNull String slotId, String channel) {
        Map<String, Integer> map = (Map<String, Integer>) SpStore.getObject("sp_click_slot_channel_task_complete" + slotId + channel);
        if (map == null) {
            map = new HashMap<>();
        }
        int oldCount = 0;
        if (map.containsKey(channel)) {
            try {
                // A value that fails to unbox leaves the count at 0, so the click restarts the
                // counter at 1.
                oldCount = map.get(channel);
            } catch (Throwable ignore) {

            }
        }
        AdxLog.info(TAG, "click_channel_limit点击了当前点击数" + oldCount);
        map.put(channel, oldCount + 1);
        SpStore.putObject("sp_click_slot_channel_task_complete" + slotId + channel, map);
    }

    /**
     * Issues the throttled network request first, then, only once per process unless parsing
     * failed, loads the saved JSON. A later call after a failed parse re-parses the same
     * remembered string and resets networkState. Runs on the pool thread when started by
     * loadConfigInBackground.
     */
    private void loadConfigIfNeeded() {
        if (networkConfig != null) {
            return;
        }
        Context context = ContextHolder.getContext();
        requestConfig(context);
        if (cachedConfig != null) {
            // A parsed saved copy is not reparsed; only the network request above can still update
            // config.
            return;
        }
        if (cachedConfigJson == null) {
            cachedConfigJson = SpStore.getString("sp_bidding_config", "");
        }
        cachedConfig = parseCachedConfig(cachedConfigJson);
        // networkState tracks the saved copy; either outcome can trigger listener dispatch from
        // this thread.
        if (cachedConfig != null) {
            setNetworkState(STATE_READY);
        } else {
            setNetworkState(STATE_FAILED);
        }
        // Posted to the main thread; cachedConfig is read when the runnable runs and may be null
        // if the saved JSON was empty or unreadable.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                BiddingConfigStorage.getInstance().save(cachedConfig);
            }
        });
    }

    /**
     * Returns null for an empty string or any mapping error, which loadConfigIfNeeded treats as
     * STATE_FAILED.
     */
    private BiddingConfigEntity parseCachedConfig(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                return JsonBeanUtils.fromJson(response, BiddingConfigEntity.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns false only for a null slot config or a reached cap; the adx channel, channels
     * without a limit and any error all allow the click. With a limit of 3, a stored count of 2
     * allows and 3 blocks.
     */
    public static boolean isChannelClickAllowed(String slotId, SlotIDConfigEntity slotConfig, String channel) {
        if (channel.equals(ADX_CHANNEL)) {
            return true;
        }
        if (slotConfig == null) {
            return false;
        }
        Map<String, Integer> clickChannelLimit = slotConfig.getClickChannelLimit();
        if (clickChannelLimit != null && clickChannelLimit.containsKey(channel)) {
            try {
                int clickCount = clickChannelLimit.get(channel);
                // When FeatureUtils.exists reports the key, the stored counts are cleared first,
                // so the lookup below finds no map and the click is allowed.
                if (FeatureUtils.exists("sp_click_slot_channel_task_complete" + slotId + channel)) {
                    SpStore.putObject("sp_click_slot_channel_task_complete" + slotId + channel, (Object) null);
                }
                Map<String, Integer> map = (Map<String, Integer>) SpStore.getObject("sp_click_slot_channel_task_complete" + slotId + channel);
                if (map == null) {
                    return true;
                }
                if (!map.containsKey(channel)) {
                    return true;
                }
                int curClickLen = map.get(channel);
                AdxLog.info(TAG, "click_channel_limit点击频控，" + slotId + "当前点击数" + curClickLen + " 配置点击数" + clickCount);
                return curClickLen < clickCount;
            } catch (Throwable throwable) {
                return true;
            }
        }
        return true;
    }

    /**
     * Counts clicks per package name inside one map per slot and channel; an empty package name
     * records nothing.
     */
    public static void recordPackageClick(@NonNull String slotId, String channel, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        Map<String, Integer> map = (Map<String, Integer>) SpStore.getObject("sp_click_slot_pkg_task_complete" + slotId + channel);
        if (map == null) {
            map = new HashMap<>();
        }
        int oldCount = 0;
        if (map.containsKey(pkg)) {
            try {
                oldCount = map.get(pkg);
            } catch (Throwable ignore) {

            }
        }
        AdxLog.info(TAG, "click_pkg_name_limit点击了当前点击数" + oldCount);
        map.put(pkg, oldCount + 1);
        SpStore.putObject("sp_click_slot_pkg_task_complete" + slotId + channel, map);
    }

    /**
     * Opposite sense to isChannelClickAllowed: true means blocked. The limit is looked up by
     * channel but compared with the count of one package, so with a channel limit of 2 a package
     * clicked twice is blocked while another package in the same slot is not.
     */
    public static boolean isPackageClickBlocked(String slotId, String channel, SlotIDConfigEntity slotConfig, String pkg) {
        if (slotConfig == null) {
            return false;
        }
        Map<String, Integer> clickPkgNameLimit = slotConfig.getClickPkgNameLimit();
        if (TextUtils.isEmpty(pkg)) {
            return false;
        } else if (clickPkgNameLimit == null || !clickPkgNameLimit.containsKey(channel)) {
            return false;
        } else {
            try {
                int clickCount = clickPkgNameLimit.get(channel);
                // Unlike the channel check, clearing the counts here also returns not blocked at
                // once.
                if (FeatureUtils.exists("sp_click_slot_pkg_task_complete" + slotId + channel)) {
                    SpStore.putObject("sp_click_slot_pkg_task_complete" + slotId + channel, (Object) null);
                    return false;
                }
                Map<String, Integer> map = (Map<String, Integer>) SpStore.getObject("sp_click_slot_pkg_task_complete" + slotId + channel);
                if (map == null) {
                    return false;
                }
                if (!map.containsKey(pkg)) {
                    return false;
                }
                int curClickLen = map.get(pkg);
                AdxLog.info(TAG, "click_pkg_name_limit点击频控，" + slotId + "当前点击数" + curClickLen + " 配置点击数" + clickCount);
                return curClickLen >= clickCount;
            } catch (Throwable throwable) {
                // Any error, such as a null limit value failing to unbox, leaves the package
                // unblocked.
                return false;
            }
        }
    }

    /**
     * Runs at most once per process: the flag and a copy of the list are taken under the lock, and
     * callbacks run outside it so a listener can call addConfigListener or removeConfigListener
     * without blocking. Each listener's exception is swallowed so the rest still run.
     */
    private void notifyListeners() {
        List<ConfigLoadedListener> snapshot;
        synchronized (this) {
            if (callbacksDispatched) {
                return;
            }
            callbacksDispatched = true;
            if (configListeners.isEmpty()) {
                snapshot = null;
            } else {
                snapshot = new ArrayList<>(configListeners);
                configListeners.clear();
            }
        }
        if (snapshot != null) {
            for (ConfigLoadedListener listener : snapshot) {
                if (listener != null) {
                    try {
                        listener.onConfigLoaded();
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
    }

    private void setNetworkState(int state) {
        networkState = state;
        dispatchIfReady();
    }

    private void setCacheState(int state) {
        cacheState = state;
        dispatchIfReady();
    }

    // Listeners are notified once either source is ready, or once both have failed
    private void dispatchIfReady() {
        // Unlocked fast path; notifyListeners checks the flag again under the lock, so two threads
        // reaching here together still dispatch only once.
        if (callbacksDispatched) {
            return;
        }
        // If the saved copy failed but the response parsed, cacheState is READY and listeners fire
        // without waiting further.
        if (cacheState == STATE_READY || networkState == STATE_READY) {
            notifyListeners();
            return;
        }
        if (cacheState == STATE_FAILED && networkState == STATE_FAILED) {
            notifyListeners();
        }
    }

    @NonNull
    public List<SlotIDItemConfigEntity> getDspItems(String slotId, String channel) {
        List<SlotIDItemConfigEntity> result = new ArrayList<>();
        // isDspEnabled returns true when there is no config at all, so the explicit config check
        // here keeps that case returning an empty list.
        if (!isDspEnabled(slotId, channel) || !DspUtils.isValid(channel) || getBiddingConfig() == null) {
            return result;
        }
        SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
        List<SlotIDItemConfigEntity> items = slotConfig != null ? slotConfig.getDspData() : null;
        if (items == null) {
            return result;
        }
        for (SlotIDItemConfigEntity item : items) {
            // Only entries whose DSP name matches the channel and whose isOn is exactly 1 are
            // returned, in config order.
            if (TextUtils.equals(item.getDspName(), channel) && item.getIsOn() == 1) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * With no bidding config every channel counts as enabled; with one, the channel must appear in
     * both the global and the slot DSP switch lists and pass the click cap.
     */
    public boolean isDspEnabled(String slotId, String channel) {
        BiddingConfigEntity config = getBiddingConfig();
        if (config != null) {
            SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
            return config.getDspSwitch() != null && config.getDspSwitch().contains(channel)
                    && slotConfig != null && slotConfig.getDspSwitch() != null && slotConfig.getDspSwitch().contains(channel)
                    && isChannelClickAllowed(slotId, slotConfig, channel);
        }
        return true;
    }

    public long getDspTimeout(String slotId) {
        SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
        return slotConfig != null ? slotConfig.getDspTimeout() : DSP_TIMEOUT_MS;
    }

    public int getDelayedTimeMillis(String slotId) {
        SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
        // Capped at DSP_TIMEOUT_MS: a configured 3500 gives 2000, 800 stays 800, and a slot
        // without config gives 0.
        return slotConfig != null ? Math.min(slotConfig.getDelayedTimeMillis(), DSP_TIMEOUT_MS) : 0;
    }

    public int getAutoRefreshTime(String slotId) {
        SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
        return slotConfig != null ? slotConfig.getAutoRefreshTime() : 0;
    }

    public int getTotalCacheTime(String slotId) {
        SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
        return slotConfig != null ? slotConfig.getTotalCacheTime() : 0;
    }

    public int getResidualCacheTime(String slotId) {
        SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
        return slotConfig != null ? slotConfig.getResidualCacheTime() : 0;
    }

    public boolean isSlotFeatureEnabled(String slotId, String feature) {
        SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
        return slotConfig != null ? hasFeature(slotConfig, feature) : false;
    }

    public boolean hasFeature(SlotIDConfigEntity slotIDConfig, String feature) {
        return slotIDConfig != null ?
                (slotIDConfig.getFeatures() != null
                        && slotIDConfig.getFeatures().contains(feature)) : false;
    }

    /**
     * True when the slot's DSP list has an adx entry with isOn equal to 1; the loop stops at the
     * first match.
     */
    public boolean hasAdxDsp(String slotId) {
        SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
        boolean isAdxDspOn = false;
        if (slotConfig != null) {
            for (SlotIDItemConfigEntity configEntity : slotConfig.getDspData()) {
                if (configEntity.getDspName().equals(BiddingConfigManager.ADX_CHANNEL)
                        && configEntity.getIsOn() == 1) {
                    isAdxDspOn = true;
                    break;
                }
            }
        }
        return isAdxDspOn;
    }

    public BiddingConfigEntity getBiddingConfig() {
        return BiddingConfigResolver.getInstance().getBiddingConfig();
    }

    public void loadConfigInBackground() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadConfigIfNeeded();
            }
        });
    }

    /**
     * The in-memory ids win; otherwise a throttled request is started on the calling thread when
     * no response config is loaded, and the persisted ids are returned, "" if none were saved.
     */
    public String getAbTestIds() {
        if (abTestIds != null) {
            return abTestIds;
        } else {
            if (networkConfig == null) {
                requestConfig(ContextHolder.getContext());
            }
            return SpStore.getString("sp_bidding_config_ids", "");
        }
    }

    public List<Integer> getExperimentIds() {
        // Before a response config is loaded, the ids persisted by an earlier parse are returned;
        // this is null if none were ever stored.
        if (networkConfig == null) {
            return (List<Integer>) SpStore.getObject("sp_bidding_config_current_id");
        } else {
            return experimentIds;
        }
    }

    public String getMediaId() {
        BiddingConfigEntity config = getBiddingConfig();
        return config == null ? "" : config.getMediaID();
    }

    public TwistEntity getTwistConfig() {
        BiddingConfigEntity config = getBiddingConfig();
        return config == null ? null : config.getTwistEntity();
    }

    public SwipeEntity getSwipeConfig() {
        BiddingConfigEntity config = getBiddingConfig();
        return config == null ? null : config.getSwipeEntity();
    }

    public String getConfigMd5() {
        BiddingConfigEntity config = getBiddingConfig();
        return config == null ? null : config.getConfigMd5();
    }

    /**
     * Prefers the response config over the saved copy from these fields, unlike getBiddingConfig,
     * which reads through BiddingConfigResolver.
     */
    public BiddingConfigEntity getCurrentConfig() {
        BiddingConfigEntity config = networkConfig;
        if (config == null) {
            config = cachedConfig;
        }
        return config != null ? config : null;
    }

    public boolean isCacheEnabled(String slotId) {
        SlotIDConfigEntity slotConfig = getSlotConfig(slotId);
        if (slotConfig != null) {
            return slotConfig.getCacheEnable() == 1;
        }
        return false;
    }

    /**
     * Expired entries are removed lazily here; an empty id or an id never put in cooldown is never
     * cooling down.
     */
    public boolean isDspRequestCoolingDown(String dspSlotID) {
        if (TextUtils.isEmpty(dspSlotID)) {
            AdxLog.debug(TAG, "inDspRequestCD: dspSlotID is empty");
            return false;
        }
        Long until = dspCooldownUntil.get(dspSlotID);
        if (until == null) {
            AdxLog.debug(TAG, "inDspRequestCD: no cd record for dspSlotID=" + dspSlotID);
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (now < until) {
            AdxLog.debug(TAG, "inDspRequestCD: dspSlotID=" + dspSlotID + " is in cd until " + until);
            return true;
        }
        AdxLog.debug(TAG, "inDspRequestCD: dspSlotID=" + dspSlotID + " cd expired at " + until);
        dspCooldownUntil.remove(dspSlotID);
        return false;
    }

    // The cooldown length is given in minutes; a running cooldown is not extended
    public void startDspRequestCooldown(String dspSlotID, long minutes) {
        if (TextUtils.isEmpty(dspSlotID) || minutes <= 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Five minutes gives now + 300000 ms, on the same elapsedRealtime clock that
        // isDspRequestCoolingDown compares against.
        long until = now + minutes * 60L * 1000L;
        Long existingUntil = dspCooldownUntil.get(dspSlotID);
        // A cooldown ending in one minute stays as it is when a ten-minute one is started; only a
        // missing or already expired entry is replaced.
        if (existingUntil == null || existingUntil <= now) {
            dspCooldownUntil.put(dspSlotID, until);
        }
    }

    /**
     * Same conditions as dispatchIfReady, plus the flag, so a listener added after readiness is
     * called at once instead of waiting for a dispatch that already ran.
     */
    public boolean isConfigReady() {
        return callbacksDispatched
                || networkState == STATE_READY
                || cacheState == STATE_READY
                || (networkState == STATE_FAILED && cacheState == STATE_FAILED);
    }

    /**
     * Before readiness the listener is queued once, with duplicates ignored; afterwards it is
     * called straight away on the caller's thread, outside the lock, with exceptions swallowed.
     */
    public void addConfigListener(ConfigLoadedListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (!isConfigReady()) {
                if (!configListeners.contains(listener)) {
                    configListeners.add(listener);
                }
                return;
            }
        }
        try {
            listener.onConfigLoaded();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Only affects listeners still queued; once notifyListeners has taken its copy the list is
     * already cleared.
     */
    public void removeConfigListener(ConfigLoadedListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            configListeners.remove(listener);
        }
    }

    /**
     * Called at most once per registration, on whichever thread made the config ready or added the
     * listener.
     */
    public interface ConfigLoadedListener {
        void onConfigLoaded();
    }
}
