/*
 * Holds one shared ad SDK entry point that is set up once from a QMConfig and then creates ad
 * requests and passes media tracking and user ids to the AdFactory it builds. init must run before
 * createAdRequest or traceMedia can do anything: until then createAdRequest returns null and
 * traceMedia returns without effect. A media user id given before init is held in a field and
 * passed on when init builds the factory. The personalization methods use the service registry and
 * a checker instead of the factory, so they do not depend on init.
 */
package com.telrono.overseas.advlib.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.common.ReflectionInvoker;
import com.telrono.overseas.advlib.common.PersonalizedAdsChecker;
import com.telrono.overseas.advlib.common.SdkStatsReporter;
import com.telrono.overseas.advlib.common.ServiceRegistry;
import com.telrono.overseas.advlib.core.AdFactory;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.core.MediaEventType;
import com.telrono.overseas.advlib.core.QMConfig;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class AiClkAdManager {
    /**
     * volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile AiClkAdManager sManager;

    /**
     * Set by getAndSet in init so that only the first caller runs setup, even when several threads
     * call at once.
     */
    private final AtomicBoolean isInit = new AtomicBoolean(false);
    private AdFactory mFactory;
    private QMConfig mQmConfig;
    /**
     * Holds an id passed to setMediaUserId before the factory exists, so that init can apply it
     * later.
     */
    private String mediaUserId;

    private AiClkAdManager() {
    }

    /**
     * Creates the single instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static AiClkAdManager getInstance() {
        if (sManager == null) {
            synchronized (AiClkAdManager.class) {
                if (sManager == null) {
                    sManager = new AiClkAdManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Gives the stats reporter the advertising id from the config's custom control, and does
     * nothing when either one is missing.
     */
    private void setAaid() {
        if (mQmConfig != null && mQmConfig.getCustomControl() != null) {
            SdkStatsReporter.setAdvertisingId(mQmConfig.getCustomControl().getAdvertisingId());
        }
    }

    public static String getSdkVersion() {
        return "1.049.10.444";
    }

    /**
     * SDK初始化
     *
     * @param qmConfig {@link QMConfig}
     */
    public void init(@NonNull QMConfig qmConfig) {
        // getAndSet does the check and the marking in one atomic step, so any later call goes to
        // the else branch.
        if (!isInit.getAndSet(true)) {

            long start = SystemClock.elapsedRealtime();
            mQmConfig = qmConfig;
            try {
                setAaid();
                mFactory = AdFactory.create(qmConfig);
                // 应用初始化前缓存的媒体用户 id
                setMediaUserId(mediaUserId);
                if (mQmConfig != null) {
                    SdkStatsReporter.reportInitSuccess(qmConfig.getContext(), SystemClock.elapsedRealtime() - start);
                }
            } catch (Throwable e) {
                // The throwable is reported together with the elapsed time and is not rethrown, so
                // init does not throw to its caller.
                if (mQmConfig != null) {
                    SdkStatsReporter.reportInitFailure(qmConfig.getContext(), SystemClock.elapsedRealtime() - start, e);
                }
            }
        } else {
            System.err.println("AdSdk ad already init, ignore repeated init");
        }
    }

    /**
     * Returns null until init has built the factory, so callers must check the result.
     */
    public IMultiAdRequest createAdRequest() {
        if (mFactory == null) {
            Log.i("AdSdk", "AdSdk ad not init");
            return null;
        }
        return mFactory.createNativeMultiAdRequest();
    }

    public void setPersonalRecommend(boolean isPersonalRecommend) {
        try {
            // Finds the registered IMultiAdRequest service and calls its
            // savePersonalRecommendSwitch method by name; any failure, such as a missing service,
            // is ignored.
            ReflectionInvoker.of(ServiceRegistry.getInstance().getService(IMultiAdRequest.class))
                    .invoke("savePersonalRecommendSwitch", isPersonalRecommend);
        } catch (Throwable ignore) {
        }
    }

    public boolean isPersonalizedAdsEnabled(@NonNull Context context) {
        return PersonalizedAdsChecker.isEnabled(context);
    }

    public void traceMedia(
            MediaEventType eventType,
            String uniqueId,
            String adTag,
            Map<String, String> extrasMap) {
        // Events that arrive before init, or that have a null type, are dropped and not queued.
        if (mFactory == null) {
            return;
        }
        if (eventType == null) {
            return;
        }
        mFactory.mediaTrace(eventType.getEventString(), uniqueId, adTag, extrasMap);
    }

    /**
     * 媒体用户信息
     *
     * @param mediaUserId
     */
    public void setMediaUserId(String mediaUserId) {
        // Null or empty ids are ignored, so they never overwrite a held id. Before init only the
        // latest id is kept: calling with "a" and then "b" leaves "b" for init to apply.
        if (TextUtils.isEmpty(mediaUserId)) {
            return;
        }
        if (mFactory == null) {
            this.mediaUserId = mediaUserId;
            return;
        }
        this.mFactory.setMediaUserId(mediaUserId);
    }
}
