package com.telrono.overseas.advlib.trdparty.unionset.common;

import android.os.SystemClock;
import android.text.TextUtils;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdRequestObserver;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;

/**
 * One ad platform (DSP) known to AdPlatformManager: its name and version, its SDK init, the request
 * adapter it makes for a request round, and the ad wrapper it makes for an ad it answered.
 * A platform names itself by getPlatformName or getNetworkName, inits through initPlatform or
 * initSdk, makes its request through createAdapter or createCpcRequest, and wraps an ad through
 * createChecker, createSlotRequest or createLoader.
 */
public abstract class DspInfo {

    public interface InitCallback {
        void onSdkInitCompleted();

        void onSdkInitFailed();
    }

    /**
     * The init listener of the initSdk form; it takes the same calls as InitCallback.
     */
    public interface SdkInitListener extends InitCallback {
    }

    private volatile boolean initCompleted;
    private long startTime;

    /**
     * 0 when the class is on the class path, 1 when it is not.
     */
    public static int checkClassPresent(String className) {
        try {
            Class.forName(className);
            return 0;
        } catch (Throwable e) {
            return 1;
        }
    }

    /**
     * The name TradPlusPlatform uses for checkClassPresent.
     */
    public static int checkClass(String className) {
        return checkClassPresent(className);
    }

    /**
     * The name AdmobPlatform and AdMostPlatform use for checkClassPresent.
     */
    public static int checkSdkClass(String className) {
        return checkClassPresent(className);
    }

    public String getName() {
        String name = getPlatformName();
        return TextUtils.isEmpty(name) ? getNetworkName() : name;
    }

    public String getPlatformName() {
        return null;
    }

    public String getNetworkName() {
        return null;
    }

    public String getVersion() {
        String version = getSdkVersion();
        return version == null ? "" : version;
    }

    public String getSdkVersion() {
        return "";
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    public boolean isEnabled() {
        return isAvailable() && isEnabledByDefault();
    }

    public boolean supportsBidding() {
        return false;
    }

    public boolean isPreloadEnabled() {
        return false;
    }

    public String getCountryIdAsString() {
        return "";
    }

    /**
     * elapsedRealtime at the start of init, for the init time report.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Inits the platform's SDK. A platform that is not available fails at once.
     */
    public void init(QMConfig config, final InitCallback callback) {
        startTime = SystemClock.elapsedRealtime();
        InitCallback tracking = new InitCallback() {
            @Override
            public void onSdkInitCompleted() {
                initCompleted = true;
                if (callback != null) {
                    callback.onSdkInitCompleted();
                }
            }

            @Override
            public void onSdkInitFailed() {
                if (callback != null) {
                    callback.onSdkInitFailed();
                }
            }
        };
        if (!isAvailable()) {
            tracking.onSdkInitFailed();
            return;
        }
        initPlatform(config, tracking);
    }

    protected void initPlatform(QMConfig config, final InitCallback callback) {
        initSdk(config, new SdkInitListener() {
            @Override
            public void onSdkInitCompleted() {
                callback.onSdkInitCompleted();
            }

            @Override
            public void onSdkInitFailed() {
                callback.onSdkInitFailed();
            }
        });
    }

    protected void initSdk(QMConfig config, SdkInitListener listener) {
        if (listener != null) {
            listener.onSdkInitCompleted();
        }
    }

    /**
     * True (and the callback told) when the SDK was already initialised by an earlier init.
     */
    protected boolean checkInitCompleted(QMConfig config, InitCallback callback) {
        if (initCompleted) {
            if (callback != null) {
                callback.onSdkInitCompleted();
            }
            return true;
        }
        return false;
    }

    /**
     * The name AdmobPlatform and AdMostPlatform use for checkInitCompleted.
     */
    protected boolean checkAlreadyInitialized(QMConfig config, InitCallback callback) {
        return checkInitCompleted(config, callback);
    }

    /**
     * The name TradPlusPlatform uses for checkInitCompleted.
     */
    protected boolean shouldSkipInit(QMConfig config, InitCallback callback) {
        return checkInitCompleted(config, callback);
    }

    /**
     * A platform key of the init config (app ids and keys), or the default when it is unset.
     */
    protected String getConfigValue(QMConfig config, String key, String defaultValue) {
        String value = config != null ? config.getPlatformConfig(key) : null;
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * The name TradPlusPlatform and AdMostPlatform use for getConfigValue.
     */
    protected String resolveAppId(QMConfig config, String key, String defaultValue) {
        return getConfigValue(config, key, defaultValue);
    }

    /**
     * The request adapter of this platform for one request round; null when it makes none.
     */
    public AdAdapter requestAd(AdRequestObserver observer, long timeout) {
        AdAdapter adapter = createAdapter(observer, timeout);
        return adapter != null ? adapter : createCpcRequest(observer, timeout);
    }

    protected AdAdapter createAdapter(AdRequestObserver observer, long timeout) {
        return createAdAdapter(observer, timeout);
    }

    /**
     * The name TradPlusPlatform uses for createAdapter.
     */
    protected AdAdapter createAdAdapter(AdRequestObserver observer, long timeout) {
        return null;
    }

    protected BaseAdRequest createCpcRequest(AdRequestObserver observer, long timeout) {
        return null;
    }

    /**
     * The wrapper of an answered ad when this platform made it; null otherwise.
     */
    public PlatformAd createAd(AdSlotRequest slotRequest, AdRequestParam param) {
        if (slotRequest == null) {
            return null;
        }
        PlatformAd ad = createChecker(slotRequest, param);
        if (ad == null) {
            ad = createSlotRequest(slotRequest, param);
        }
        return ad != null ? ad : createLoader(slotRequest, param);
    }

    protected AdChecker createChecker(AdSlotRequest slotRequest, AdRequestParam param) {
        return null;
    }

    protected BaseSlotRequest createSlotRequest(AdSlotRequest slotRequest, AdRequestParam param) {
        return null;
    }

    /**
     * The wrapper form of the AdMob, AdMost and TradPlus platforms.
     */
    protected AdLoader createLoader(AdSlotRequest slotRequest, AdRequestParam param) {
        return createAdLoader(slotRequest, param);
    }

    /**
     * The name TradPlusPlatform uses for createLoader.
     */
    protected AdLoader createAdLoader(AdSlotRequest slotRequest, AdRequestParam param) {
        return null;
    }

    /**
     * Platform-wide events (see AdEventConstants); none by default.
     */
    public void onEvent(int event) {
    }
}
