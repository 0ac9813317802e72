/*
 * Keeps one parsed MtlConfigEntity per process, loading it lazily from the cached JSON string and
 * replacing it whenever a fetch response is parsed. fetchConfig sends the ConfigRequestParams map
 * through HttpLite. On success the body is parsed on the ThreadUtils handler and decrypted when
 * REQUEST_URL is CONFIG_URL. The common and package-specific nodes are then merged and cache_pool
 * fields are pushed into each slot, before the result is stored in memory and in SpStore. Getters
 * go through getConfigEntity and supply their own fallback when no config exists.
 */
package com.telrono.overseas.advlib.__remote__.framework.config;

import android.content.Context;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CipherUtils;
import com.telrono.overseas.advlib.__remote__.framework.config.bean.BlockFeature;
import com.telrono.overseas.advlib.__remote__.framework.config.bean.CachePoolConfig;
import com.telrono.overseas.advlib.__remote__.ui.incite.HttpLite;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.trdparty.unionset.network.InciteLandingEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.InteractionConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.ScanAdBlockerDetection;
import com.telrono.overseas.advlib.trdparty.unionset.network.SdkDelayConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.SwipeEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.TwistEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.XmlViewControlEntity;

import app.prefs.SpStore;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder for the parsed config. It is read lazily from SpStore key
 * sp_mtl_config and replaced when a fetch is parsed.
 */
public class MtlConfigManager {

    private static final String TAG = "MtlConfigManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MtlConfigManager instance;

    private MtlConfigManager() {
    }

    public static MtlConfigManager getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (MtlConfigManager.class) {
                if (instance == null) {
                    instance = new MtlConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 合并JSONObject：将source的内容合并到target中（同key以source为准，两者均为JSONObject时递归合并）。
     * target为空时直接返回source。
     */
    public static JSONObject mergeJson(JSONObject target, JSONObject source) {
        // Mutates and returns target. Example: target {a:1,b:{x:1,y:2}} and source {b:{y:3},c:4}
        // give {a:1,b:{x:1,y:3},c:4}. A failing put is printed and that key is skipped.
        if (null != target && null != source) {
            Iterator it2 = source.keys();
            while (it2.hasNext()) {
                String key2 = (String) it2.next();
                Object obj2 = source.opt(key2);
                try {
                    // Recursion happens only when both sides hold an object under the key. If
                    // target's value there is not an object, optJSONObject gives null, so the
                    // recursive call returns source's object, which replaces it.
                    if (obj2 instanceof JSONObject && target.has(key2)) {
                        // 如果现有将替换的数据对应的key为json格式，且被替换的数据也存在，则继续寻找子项中存在的数据，并将存在的数据循环替换
                        JSONObject subObj = target.optJSONObject(key2);
                        target.putOpt(key2, mergeJson(subObj, (JSONObject) obj2));
                    } else {
                        target.putOpt(key2, obj2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (null != source) {
            // With a null target the source object itself is returned, not a copy. With a null
            // source the target, possibly null, comes back unchanged.
            target = source;
        }
        return target;
    }

    /**
     * In-memory entity, set by loadCachedConfig or replaced by the parse task; null means nothing
     * has been loaded yet.
     */
    MtlConfigEntity config;

    private MtlConfigEntity getConfigEntity() {
        // Each getter calls this, so the first read after process start triggers a store read. If
        // the store is empty, config stays null and the read repeats on the next call.
        if (null == config) {
            loadCachedConfig();
        }
        return config;
    }

    final void loadCachedConfig() {
        try {
            // Skips the store when a config is already in memory, so onFail never overwrites a
            // freshly parsed entity.
            if (null == config) {
                String config_string = SpStore.getString("sp_mtl_config", "");
                if (!TextUtils.isEmpty(config_string)) {
                    // The stored string is already the merged and propagated form, so it is
                    // deserialized directly; parse errors are printed and leave config null.
                    config = JsonBeanUtils.fromJson(new JSONObject(config_string), MtlConfigEntity.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将cache_pool节点的配置项，传递到adslots节点的每一个数据项上（相同key情况下，adslots节点上的数据项覆盖cache_pool节点上的同key项）
     *
     * @param jsonObject cache_pool节点所在的对象
     */
    private void propagateCachePoolFields(JSONObject jsonObject) {
        try {
            final String OUT_KEY = "cache_pool", IN_KEY = "adslots";
            // Fixes the key pair to cache_pool and adslots; any throw from the callee is also
            // swallowed here.
            applyInheritedFields(jsonObject, OUT_KEY, IN_KEY);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 将OUT_KEY节点的配置项，传递到IN_KEY节点的每一个数据项上（相同key情况下，IN_KEY节点上的数据项覆盖OUT_KEY节点上的同key项）
     *
     * @param jsonObject OUT_KEY节点所在的对象
     * @param OUT_KEY    "cache_pool"
     * @param IN_KEY     "adslots"
     */
    private void applyInheritedFields(JSONObject jsonObject, String OUT_KEY, String IN_KEY) {
        try {
            // Does nothing when the OUT_KEY node is absent. A non-object OUT_KEY node, a missing
            // IN_KEY node or a non-object slot entry makes a lookup return null and the next call
            // throw. That throw is swallowed, and slots handled so far stay edited.
            if (jsonObject.has(OUT_KEY)) {
                JSONObject outerNode = jsonObject.optJSONObject(OUT_KEY);
                JSONObject innerNode = outerNode.optJSONObject(IN_KEY);
                Iterator innerKeys = innerNode.keys();
                while (innerKeys.hasNext()) {
                    String innerKey = (String) innerKeys.next();
                    JSONObject sensor = innerNode.optJSONObject(innerKey);

                    Iterator outerKeys = outerNode.keys();
                    while (outerKeys.hasNext()) {
                        String outerPolicy = (String) outerKeys.next();
                        // A slot keeps its own value for any key it already has, and IN_KEY itself
                        // is never copied. Example: cache_pool {enable:1, ttl:30,
                        // adslots:{s1:{ttl:60}}} turns s1 into {ttl:60, enable:1}.
                        if (!sensor.has(outerPolicy) && !outerPolicy.equals(IN_KEY)) {
                            sensor.put(outerPolicy, outerNode.opt(outerPolicy));
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Cached country id, where 0 means not loaded, so a stored 0 is reread from SpStore on every
     * getCountryId call.
     */
    private static int countryId;

    /**
     * Called from the parse task with location.country.id, which optInt turns into 0 when it is
     * missing or not a number.
     */
    private static void saveCountryId(int countryId) {
        MtlConfigManager.countryId = countryId;
        SpStore.putInt("sp_country_id", countryId);
        LogUtils.debug(TAG, "updateCountryId:" + MtlConfigManager.countryId);
    }

    public static int getCountryId() {
        if (0 == countryId) {
            MtlConfigManager.countryId = SpStore.getInt("sp_country_id");
            LogUtils.debug(TAG, "getCountryId:" + MtlConfigManager.countryId);
        }
        return MtlConfigManager.countryId;
    }

    public CachePoolConfig getCachePoolConfig() {
        MtlConfigEntity entity = getConfigEntity();
        // Returns null both when there is no config and when cache_pool.enable is 0, so callers
        // cannot tell the two cases apart.
        if (null != entity && null != entity.getCachePool() && 0 != entity.getCachePool().enable) {
            return entity.getCachePool();
        }
        return null;
    }

    public boolean shouldSendErrorNotice() {
        boolean shouldSend = false;
        MtlConfigEntity entity = getConfigEntity();
        if (null != entity) {
            int switch_error_notice = entity.getSwitchErrorNotice();
            if (switch_error_notice > 0) {
                // A switch value n gives one chance in (1000 / n), using integer division. For
                // example, 10 gives nextInt(100) == 0, about 1%, and 3 gives nextInt(333), about
                // 0.3%.
                shouldSend = new Random().nextInt(1000 / switch_error_notice) == 0;
            }
        }
        return shouldSend;
    }

    //获取激励视频的替换slotID
    public String getInciteVideoChangeSlotId() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return null;
        } else {
            return entity.getInciteVideoChangeSlotid();
        }
    }

    /**
     * 无配置或请求结果上报开关不为 1 时返回 true
     */
    public boolean isRequestReportDisabled() {
        boolean disabled = true;
        MtlConfigEntity entity = getConfigEntity();
        if (null != entity) {
            int switch_req_report = entity.getSwitchReqReport();
            // Only the exact value 1 enables reporting; 0, 2 or negative values all leave it
            // disabled.
            disabled = switch_req_report != 1;
        }
        return disabled;
    }
    public TwistEntity getTwistConfig() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return null;
        } else {
            return entity.getTwist();
        }
    }
    public int getCrashDefaultMonitor() {
        int flag = 0;
        MtlConfigEntity entity = getConfigEntity();
        if (null != entity) {
            flag = entity.getSwitchCrashDefaultMonitor();
        }
        return flag;
    }

    /**
     * Unlike the cache and countdown getters, this one has no range check: a zero or negative
     * stored value is returned as it is.
     */
    public int getBannerRefreshTime() {
        int refresh_time = 0;
        MtlConfigEntity entity = getConfigEntity();
        if (null != entity) {
            refresh_time = entity.getBannerRefreshTime();
        }
        return refresh_time;
    }

    public int getTotalCacheTime() {
        int total_cache_time = 50;
        MtlConfigEntity entity = getConfigEntity();
        // The time getters share one pattern: no config, or a value of zero or less, yields the
        // hard-coded fallback, here 50.
        if (null != entity && entity.totalCacheTime > 0) {
            total_cache_time = entity.getTotalCacheTime();
        }
        return total_cache_time;
    }

    public int getResidualCacheTime() {
        int residual_cache_time = 10;
        MtlConfigEntity entity = getConfigEntity();
        if (null != entity && entity.residualCacheTime > 0) {
            residual_cache_time = entity.getResidualCacheTime();
        }
        return residual_cache_time;
    }

    public int getSplashCountdownTime() {
        int splash_cd_time = 5;
        MtlConfigEntity entity = getConfigEntity();
        if (null != entity && entity.splashCountdownTime > 0) {
            splash_cd_time = entity.getSplashCountdownTime();
        }
        return splash_cd_time;
    }

    public int getSdkDelayInitTime() {
        int sdkDelayInitTime = 0;
        MtlConfigEntity entity = getConfigEntity();
        if (null != entity && entity.sdkDelayInitTime > 0) {
            sdkDelayInitTime = entity.getSdkDelayInitTime();
        }
        return sdkDelayInitTime;
    }

    public SdkDelayConfigEntity getSdkDelayInitConfig() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return null;
        } else {
            return entity.getSdkDelayInitConfig();
        }
    }

    public int getSdkInitFailedForbidRequest() {
        int flag = 0;
        MtlConfigEntity entity = getConfigEntity();
        // Negative values collapse to 0; positive values are returned unchanged, not clamped to 1.
        if (null != entity && entity.sdkInitFailedForbidRequest > 0) {
            flag = entity.getSdkInitFailedForbidRequest();
        }
        return flag;
    }

    /** 防欺诈上报总开关，默认关闭 */
    public boolean isAntiFraudReportEnabled() {
        MtlConfigEntity entity = getConfigEntity();
        return entity != null && entity.getAntiFraudReportSwitch() == 1;
    }

    /**
     * 防欺诈上报抽样：配置 &lt;=0 恒为 false，&gt;=100 恒为 true，其余按百分比随机。
     */
    public boolean shouldSampleAntiFraudReport() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return false;
        }
        int rate = entity.getAntiFraudReportRate();
        if (rate <= 0) {
            return false;
        }
        if (rate >= 100) {
            return true;
        }
        // nextInt(100) yields 0 to 99, so rate 2 passes only for draws 0 and 1, about 2% of calls.
        return new Random().nextInt(100) < rate;
    }

    public int getPrePlayAdSkipBtnShowtime() {
        int skipBtnShowTime = 5;
        MtlConfigEntity entity = getConfigEntity();
        if (null != entity && entity.prePlayAdSkipBtnShowtime > 0) {
            skipBtnShowTime = entity.getPrePlayAdSkipBtnShowtime();
        }
        return skipBtnShowTime;
    }

    public BlockFeature getBlockFeatureConfig() {
        BlockFeature entity = null;
        MtlConfigEntity configEntity = getConfigEntity();
        if (null != configEntity) {
            entity = configEntity.getBlockFeature();
        }
        if (null == entity) {
            // With no config, or no BlockFeature in it, a fresh BlockFeature stands in, so the
            // result then depends on that class's own enable value.
            entity = new BlockFeature();
        }
        BlockFeature result = null;
        // Only enable == 1 returns the object; any other value, including 0 or 2, returns null.
        if (entity.enable == 1) {
            result = entity;
        }
        return result;
    }

    public boolean shouldSendWinLossNotice() {
        boolean shouldSend = false;
        MtlConfigEntity entity = getConfigEntity();
        if (null != entity) {
            int switchWinLoss = entity.getSwitchWinLossNotice();
            if (switchWinLoss > 0) {
                // Uses the same sampling as shouldSendErrorNotice: n = 100 gives nextInt(10) == 0,
                // about one call in ten.
                shouldSend = new Random().nextInt(1000 / switchWinLoss) == 0;
            }
        }
        return shouldSend;
    }

    public XmlViewControlEntity getXmlViewControlEntity() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return null;
        } else {
            return entity.getXmlViewControlEntity();
        }
    }

    public ScanAdBlockerDetection getScanAdBlockerDetection() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return null;
        } else {
            return entity.getScanAdBlockerDetection();
        }
    }

    public String getConfigMd5() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return null;
        } else {
            return entity.getConfigMd5();
        }
    }

    public InteractionConfigEntity getInteractionConfigEntity() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return null;
        } else {
            return entity.getInteractionConfigEntity();
        }
    }

    public InciteLandingEntity getInciteLandingEntity() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return null;
        } else {
            return entity.getInciteLandingEntity();
        }
    }

    public SwipeEntity getSwipe() {
        MtlConfigEntity entity = getConfigEntity();
        if (null == entity) {
            return null;
        } else {
            return entity.getSwipe();
        }
    }

    /**
     * The current config stays in use until a response is parsed.
     */
    public void refreshConfig(Context context) {
        fetchConfig(context);
    }

    /**
     * 配置接口：debug 时使用 FLAGS_URL，否则使用 CONFIG_URL
     */
    public static final String FLAGS_URL = "http://config.adplatform.example/v1/getFlags";
    public static final String CONFIG_URL = "https://config.adplatform.example/v1/getConfig";
    /**
     * Chosen once when the class is initialized, so a later change to AdStateHolder.debug does not
     * switch the endpoint. The parse task compares against this same value to decide whether data
     * must be decrypted.
     */
    public static final String REQUEST_URL = AdStateHolder.debug ? FLAGS_URL : CONFIG_URL;


    /**
     * 接口请求
     *
     * @param context Context
     */
    public void fetchConfig(Context context) {
        // The name argument must match the features key the parse task reads; otherwise every
        // successful response ends before any config is applied.
        Map<String, Object> requestParams = ConfigRequestParams.buildRequestParams(context, "telrono_overseas_config");
        HttpLite.getInstance().get(REQUEST_URL, requestParams, new ConfigFetchCallback(this));
    }

    /**
     * Each parse with use_exp_ids replaces this list, and the whole list is stored under
     * sp_mtl_config_current_id.
     */
    volatile List<Integer> currentExpIds = new ArrayList<>();

    /**
     * Before any config is in memory, this returns the list stored by an earlier parse, possibly
     * null. Once config is set, it returns the in-memory list, which is empty until a parse in
     * this process finds use_exp_ids.
     */
    public List<Integer> getCurrentExpIds() {
        if (null == config) {
            List<Integer> saved = (List<Integer>) SpStore.getObject("sp_mtl_config_current_id");
            return saved;
        }
        return currentExpIds;
    }

    /**
     * 接口请求结果回调
     */
    class ConfigFetchCallback extends HttpLite.HttpCallback<String> {

        final MtlConfigManager manager;

        ConfigFetchCallback(MtlConfigManager manager) {
            super();
            this.manager = manager;
        }

        @Override
        public void onSuccess(String config) {

            // Parsing and SpStore writes run on the ThreadUtils handler rather than in the HTTP
            // callback.
            ThreadUtils.getHandler().post(new ConfigParseTask(this, config));
        }

        @Override
        public void onFail(Exception ex) {
            super.onFail(ex);
            // A failed request falls back to the stored config; this does nothing if one is
            // already in memory.
            manager.loadCachedConfig();
        }


        class ConfigParseTask implements Runnable {

            final ConfigFetchCallback callback;
            final String response;

            ConfigParseTask(ConfigFetchCallback callback, String config) {
                this.callback = callback;
                this.response = config;
            }

            @Override
            public void run() {

                // An empty body, a nonzero code, or missing data, features or feature node each
                // return early and leave the current config untouched.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    int code = result.optInt("code");
                    if (code != 0) {

                        return;
                    }
                    JSONObject dataNodes = null;
                    //根据请求地址确定返回数据是否需要解密
                    if (MtlConfigManager.REQUEST_URL.equals(CONFIG_URL)) {
                        // In this mode data is a URL-encoded string. It is URL-decoded first, then
                        // decrypted with the key from CipherUtils.resolveKey, and the plaintext
                        // must be a JSON object.
                        String encrpted = result.optString("data");
                        if (!TextUtils.isEmpty(encrpted)) {
                            dataNodes = new JSONObject(CipherUtils.decrypt(CipherUtils.resolveKey("PWD_KEY_WITHDRAW"), URLDecoder.decode(encrpted)));
                        }
                    } else {
                        dataNodes = result.optJSONObject("data");
                    }

                    if (null == dataNodes) {
                        return;
                    }

                    // The country id is saved before the features checks, so it is stored even
                    // when the response carries no config.
                    JSONObject location = dataNodes.optJSONObject("location");
                    if (location != null) {
                        JSONObject country = location.optJSONObject("country");
                        if (country != null) {
                            saveCountryId(country.optInt("id"));
                        }
                    }


                    JSONObject features = dataNodes.optJSONObject("features");
                    if (null == features) {
                        return;
                    }

                    JSONObject whole_topic = features.optJSONObject("telrono_overseas_config");
                    if (null == whole_topic) {
                        return;
                    }

                    /**
                     * 至此拿到qumeng_overseas_config节点下的内容
                     */
                    JSONObject telrono_overseas_config = whole_topic.optJSONObject("config");
                    if (telrono_overseas_config != null) {
                        /**
                         * 至此拿到config节点下的内容
                         */
                        JSONObject commonConfig = telrono_overseas_config.optJSONObject("common");
                        // config_md5 sits beside config in the feature node. It is copied into
                        // common before merging so that it lands in MtlConfigEntity.configMd5;
                        // without a common node the md5 is dropped.
                        if (whole_topic.has("config_md5")) {
                            String md5 = whole_topic.optString("config_md5");
                            if (!TextUtils.isEmpty(md5) && null != commonConfig) {
                                commonConfig.put("config_md5", md5);
                            }
                        }
                        String pkg = AndroidUtils.getAppContext().getPackageName();
                        // The node keyed by the package name from AndroidUtils.getAppContext()
                        // overrides common key by key through mergeJson. If common is missing, the
                        // package node alone is used; if both are missing, mergedConfig is null.
                        JSONObject appConfig = telrono_overseas_config.optJSONObject(pkg);
                        JSONObject mergedConfig = mergeJson(commonConfig, appConfig);

                        // Must run before deserialization so that each adslots entry already
                        // carries the inherited cache_pool fields. A null mergedConfig throws
                        // inside and is swallowed.
                        manager.propagateCachePoolFields(mergedConfig);

                        //json转为实体类
                        if (null != mergedConfig) {
                            // Assigning the field replaces the whole entity at once. The same
                            // merged JSON is then stored so that loadCachedConfig can rebuild it
                            // after a restart.
                            manager.config = (JsonBeanUtils.fromJson(mergedConfig, MtlConfigEntity.class));

                            //缓存config到本地sp
                            SpStore.putString("sp_mtl_config", mergedConfig.toString());
                        }
                    }

                    //获取实验id
                    JSONArray jsonArray = whole_topic.optJSONArray("use_exp_ids");
                    // Experiment ids are read even when the config node is missing; without
                    // use_exp_ids, the stored list is left alone.
                    if (null == jsonArray) {
                        return;
                    }

                    // An empty array also leaves the previous list in place, so a response can
                    // replace ids but never clear them.
                    if (jsonArray.length() > 0) {
                        List<Integer> expIds = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // optInt returns 0 for entries that are not numbers, so such
                                // entries become 0 rather than being skipped.
                                expIds.add(jsonArray.optInt(i));
                            } catch (Throwable e) {
                            }
                        }
                        // A new list is assigned rather than the old one being edited, so readers
                        // of the volatile field see either the old list or the new one.
                        manager.currentExpIds = expIds;
                        SpStore.putObject("sp_mtl_config_current_id", manager.currentExpIds);
                    }
                } catch (Throwable e) {
                    // Any JSON, decryption or store failure ends the task here after printing.
                    // Steps already done, such as the saved country id or the replaced config, are
                    // kept.
                    e.printStackTrace();
                }
            }
        }
    }
}
