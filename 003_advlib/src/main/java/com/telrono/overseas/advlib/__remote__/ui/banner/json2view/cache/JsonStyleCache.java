/*
 * Loads a JSON style configuration, keeps it in memory and serves banner style lookups from it.
 * init first restores a gzip+Base64 copy from storage when its saved version is newer than
 * AttrNameMap.timestamp. It then asks the server for the current version and downloads the full
 * config if that version is newer or cannot be read. A download is parsed into configJson under
 * configLock and saved on a pool thread. A restored copy waits in StyleJsonHolder.json until
 * parseConfigJson parses it on the next lookup. The find methods scan the config's "list" with
 * StyleMatcher, and parseStyle memoizes parsed styleJson in an LRU.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache;

import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

import androidx.collection.ArrayMap;

import com.telrono.overseas.advlib.__remote__.core.SdkInitializer;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.FileUtils;
import com.telrono.overseas.advlib.__remote__.framework.report.ReportUtil;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.AttrNameMap;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.StyleJsonHolder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.StyleListJson;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.incite.HttpLite;
import com.telrono.overseas.advlib.__remote__.utils.GzipCodec;
import com.telrono.overseas.advlib.__remote__.utils.ThreadPool;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.SpStore;

public class JsonStyleCache {
    // The scheme follows the debug switch, as for the SDK's other servers (SdkInitializer).
    private static final String CDN_PREFIX = (AdStateHolder.debug ? SdkInitializer.HTTP_PREFIX : SdkInitializer.HTTPS_PREFIX) + "cdn.media-host.example";
    private static final String VERSION_URL = CDN_PREFIX + "/nsdk/res/media/overseas_json_version_gzip";
    private static final String DEFAULT_CONFIG_URL = CDN_PREFIX + "/nsdk/res/media/overseas_json.json";
    /**
     * This value is copied into every JsonStyleBean the find methods create, so it changes their
     * cache keys. It is set from a download's "isRecode" and cleared when a stored copy is
     * restored.
     */
    public static boolean recodeEnabled = true;
    /**
     * This is the version the current data stands for; checkRemoteVersion skips the download when
     * it is at least the remote version.
     */
    public static long cachedVersion = 0;
    /**
     * This count is never reset here, so the retry limit in onFail covers the whole process
     * lifetime.
     */
    public static int fetchFailCount = 0;
    public static String configUrl = DEFAULT_CONFIG_URL;
    /**
     * This lock guards writes to configJson from both the download callback and parseConfigJson.
     */
    private static char[] configLock = new char[0];
    private static JSONObject configJson;
    /**
     * This is true only after a download was parsed; it steers findStyleOffline and stops a late
     * restore from replacing downloaded data.
     */
    public static volatile boolean dataLoaded = false;
    /**
     * The same flags encode the data on save and decode it on restore, so changing them would make
     * stored copies unreadable.
     */
    public static final int BASE64_FLAGS = Base64.NO_PADDING | Base64.NO_WRAP;
    public static final int LRU_MAX_SIZE = 12;
    public static final String VERSION_GZIP_KEY = "overseas_json_version_gzip";
    // 存放 StyleBeanKey - Style 的 LruCache ,没有同步锁，所以不能保证单例线程安全。
    public static LruCache<Integer, JSONObject> styleCache;
    private static void loadCachedConfig() {
        // This local shadows the static field, which is assigned at the end of the method. A
        // stored 0 means nothing was ever saved.
        long cachedVersion = SpStore.getLong("sp_style_overseas_json_version_gzip");
        long staticVersion = AttrNameMap.timestamp;
        // Example: a stored value of 200 against a static 150 restores the stored copy and sets
        // the version to 200. A stored value of 0 keeps the static timestamp.
        if (cachedVersion != 0 && staticVersion < cachedVersion) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If a download finished first, the older stored text is not put in
                        // StyleJsonHolder, where parseConfigJson would have replaced the newer
                        // config with it.
                        if (!dataLoaded) {
                            // readBytes needs the byte count, which the download path stores next
                            // to the data.
                            int byteLen = SpStore.getInt("sp_style_overseas_json_version_length");
                            byte[] compressVersionBytes = FileUtils.readBytes(
                                    AndroidUtils.getAppContext(), VERSION_GZIP_KEY, byteLen);
                            if (compressVersionBytes != null) {
                                // This reverses the save path: Base64 decode, then gunzip.
                                byte[] bytes = GzipCodec.decompress(Base64.decode(compressVersionBytes, BASE64_FLAGS));
                                StyleJsonHolder.json = new String(bytes);
                                recodeEnabled = false;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            // The version is set right away, before the background restore runs, so the remote
            // check compares against the stored version.
            JsonStyleCache.cachedVersion = cachedVersion;
        } else {
            JsonStyleCache.cachedVersion = staticVersion;
        }
    }

    private static void checkRemoteVersion() {
        HttpLite.getInstance().get(VERSION_URL, null, new HttpLite.HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // An empty response or a version that cannot be parsed falls through to a full
                // download.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        long version = Long.parseLong(response);
                        if (cachedVersion >= version) {
                            return;
                        }
                    } catch (Throwable e) {
                        // 版本号无法解析时直接拉取配置
                    }
                }
                fetchConfig();
            }
        });
    }

    private static void fetchConfig() {
        // One draw in 1000 is 1, so about 0.1% of fetches report their start, finish and failure.
        // The same sample value ties these three reports together.
        final int sample = new Random().nextInt(1000);
        final long startTime = System.currentTimeMillis();
        if (sample == 1) {
            ReportUtil.reportDownload(null, "START",
                    "jsonconfig",
                    configUrl, 0);
        }
        HttpLite.getInstance().get(configUrl, null,
                new HttpLite.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        if (sample == 1) {
                            Map<String, Object> tags = new ArrayMap<>(1);
                            tags.put("opt_download_size", response.length() + "");
                            ReportUtil.reportDownloadWithExtras(null,
                                    "FINISH",
                                    "jsonconfig",
                                    configUrl, System.currentTimeMillis() - startTime, tags);
                        }
                        synchronized (configLock) {
                            try {
                                configJson = new JSONObject(response);
                                recodeEnabled = configJson.optBoolean("isRecode");
                                // Emptying these strings keeps parseConfigJson from replacing the
                                // new config with restored text. It also makes findStyleOffline
                                // use configJson.
                                StyleJsonHolder.json = "";
                                StyleListJson.styleListJson = "";
                                dataLoaded = true;
                                // optLong returns 0 when the config has no "version".
                                final long version = configJson.optLong("version");
                                // The full response text is gzipped and Base64-encoded here, then
                                // written off the network thread along with its version and
                                // length.
                                final byte[] bytes = Base64.encode(GzipCodec.compress(response.getBytes()), BASE64_FLAGS);
                                ThreadPool.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtils.writeBytes(AndroidUtils.getAppContext(), VERSION_GZIP_KEY, bytes);
                                        SpStore.putLong("sp_style_overseas_json_version_gzip", version);
                                        SpStore.putInt("sp_style_overseas_json_version_length", bytes.length);
                                    }
                                });
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        if (sample == 1) {
                            Map<String, Object> tags = new ArrayMap<>(1);
                            tags.put("opt_error_msg", e.getMessage());
                            ReportUtil.reportDownloadWithExtras(null,
                                    "FAIL",
                                    "jsonconfig",
                                    configUrl, System.currentTimeMillis() - startTime, tags);
                        }
                        // The count goes 0, 1, 2 and each of those failures retries; once it
                        // reaches 3 retries stop, so there are at most three retries in all.
                        if (fetchFailCount++ < 3) {
                            fetchConfig();
                        }
                    }
                });
    }

    private static void parseConfigJson() {
        // Parsing is needed when there is no config yet or a restored string is waiting. The check
        // is repeated inside the lock so two threads do not both parse.
        if (configJson == null || (!TextUtils.isEmpty(StyleJsonHolder.json))) {
            synchronized (configLock) {
                if (configJson == null || (!TextUtils.isEmpty(StyleJsonHolder.json))) {
                    try {
                        configJson = new JSONObject(StyleJsonHolder.json);
                        // The holder text is nulled so it is not parsed again. dataLoaded becomes
                        // false because configJson now comes from stored data, not a download.
                        StyleJsonHolder.json = null;
                        dataLoaded = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static JsonStyleBean findStyle(String styleId, int adType, String interaction_type) {
        try {
            parseConfigJson();
            // configJson is read once so a download finishing during the scan cannot switch
            // objects partway through.
            JSONObject config = configJson;
            if (config == null) {
                return null;
            }
            // If "list" is missing, getJSONArray throws; the exception is caught below and the
            // method returns null.
            JSONArray list = config.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // The first matching entry wins, so the order of "list" decides ties.
                if (StyleMatcher.matchesAll(item, styleId, adType, interaction_type)) {
                    return new JsonStyleBean(styleId, (String) item.get("styleJson"), adType, interaction_type,recodeEnabled);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonStyleBean findStyleById(String styleId) {
        // With type 0 and a null interaction type, only entries whose "type" is absent, empty or
        // "0" can match. They must also have an absent or empty "interaction_type".
        return findStyle(styleId, 0, null);
    }

    public static JsonStyleBean findStyleForAd(AdsObject ad) {
        return findStyle(ad.style_id + "",
                ad.native_material.type,
                ad.native_material.interaction_type + "");
    }

    /**
     * If no config has been downloaded, this scans the bundled StyleListJson text with the same
     * matcher. Any failure, including text that is not valid JSON, returns null.
     */
    public static JsonStyleBean findStyleOffline(AdsObject ad) {
        //先去内存中走 ，没有数据走离线数据
        if (dataLoaded) {
            return findStyleForAd(ad);
        }
        try {
            JSONObject json = new JSONObject(StyleListJson.styleListJson);
            JSONArray list = json.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (StyleMatcher.matchesAll(item, ad.style_id + "", ad.native_material.type, ad.native_material.interaction_type + "")) {
                    return new JsonStyleBean(ad.style_id + "", (String) item.get("styleJson"), ad.native_material.type, ad.native_material.interaction_type + "",recodeEnabled);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 为styleBean内 styleJson 增加缓存避免每次生成新的实例
     *
     * @param bean styleBean
     * @return jsonObject
     */
    public static JSONObject parseStyle(JsonStyleBean bean) throws JSONException {
        if (styleCache != null) {
            // On a hit, callers with the same key share one JSONObject instance, so changing it
            // affects later users.
            JSONObject jsonObject = styleCache.get(bean.getKey());
            if (jsonObject == null) {
                jsonObject = new JSONObject(bean.getStyleJson());
                styleCache.put(bean.getKey(), jsonObject);
            }
            return jsonObject;
        }else { // styleCache 未初始化时先创建
            // This branch always makes a new cache, holding only this bean's style.
            synchronized (JsonStyleCache.class) {
                styleCache = new LruCache<>(LRU_MAX_SIZE);
                JSONObject jsonObject = new JSONObject(bean.getStyleJson());
                styleCache.put(bean.getKey(), jsonObject);
                return jsonObject;
            }
        }
    }

    /**
     * Before the first lookup, the config is restored if the stored copy is newer and the remote
     * version check starts. The LRU for parsed styles is created last.
     */
    public static void init() {
        loadCachedConfig();
        checkRemoteVersion();
        styleCache = new LruCache<>(LRU_MAX_SIZE);
    }
}
