/*
 * Starts the AdMost SDK through a lazily created singleton and keeps the SDK's launcher Activity
 * current. init checks its inputs, registers this object with InciteManager, starts the SDK with
 * an HTTPS configuration and hands it the tracker's current Activity. Afterwards, update receives
 * InciteManager events and swaps in the current Activity when AdMost holds none or holds one that
 * is finishing or destroyed. The listener is removed again when initialisation fails.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.admost.adapter;

import admost.sdk.base.AdMost;
import admost.sdk.base.AdMostConfiguration;
import admost.sdk.listener.AdMostInitListener;

import android.app.Activity;
import android.content.Context;

import com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker;
import com.telrono.overseas.advlib.__remote__.ui.incite.EventMessage;
import com.telrono.overseas.advlib.__remote__.ui.incite.InciteManager;
import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.trdparty.unionset.common.DspInfo;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化AdMost SDK，并监听事件，在需要时刷新AdMost的LauncherActivity
 */
public class AdMostInitializer implements Observer {

    private static final String TAG = "AdMostSDK";

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class loads, without explicit
         * locking.
         */
        private static final AdMostInitializer INSTANCE = new AdMostInitializer();
    }

    public static AdMostInitializer getInstance() {
        return AdMostInitializer.SingletonHolder.INSTANCE;
    }

    /**
     * 初始化AdMost sdk
     *
     * @param context  上下文对象
     * @param appId AdMost广告平台的应用id
     * @param callback 初始化成功或者失败的监听器
     */
    public void init(Context context, final String appId, final DspInfo.InitCallback callback) {
        try {
            // Any missing input fails through the callback when one exists, and nothing is
            // registered.
            if (ValueUtils.isStringEmpty(appId) || context == null || callback == null) {
                AdxLog.error(TAG, "init adMostAppId isEmpty || context == null || callback == null");
                if (callback != null) {
                    callback.onSdkInitFailed();
                }
                return;
            }
            // Registered before SDK init starts, so Activity events can arrive while the SDK is
            // still starting; both failure paths remove it again.
            InciteManager.getInstance().addListener(this);
            AdMostConfiguration configuration =
                    new AdMostConfiguration.Builder(null, appId)
                            .setUseHttps()
                            .setApplicationContext(context)
                            .build();

            AdMost.getInstance().init(configuration, new AdMostInitListener() {
                @Override
                public void onInitCompleted() {
                    callback.onSdkInitCompleted();
                    // Set only on completion and never reset, which stops the catch block below
                    // from removing the listener after a successful init.
                    sdkInitialized.set(true);
                    AdxLog.info(TAG, "init success");
                }

                @Override
                public void onInitFailed(int errorCode) {
                    callback.onSdkInitFailed();
                    InciteManager.getInstance().removeListener(AdMostInitializer.this);
                    AdxLog.info(TAG, "init failed: " + errorCode);
                }
            });
            // If no Activity is tracked yet, the launcher Activity is left for update to set
            // later.
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (activity != null) {
                AdMost.getInstance().setLauncherActivity(activity);
                AdxLog.debug(TAG, "赋值Activity");
            }
        } catch (Throwable throwable) {
            // Any throwable, from building the configuration or from the SDK calls, fails the
            // callback; the listener stays only if initialisation had already completed.
            AdxLog.error(TAG, "init throwable");
            if (callback != null) {
                callback.onSdkInitFailed();
            }
            if (!sdkInitialized.get()) {
                InciteManager.getInstance().removeListener(this);
            }
        }
    }

    private final AtomicBoolean sdkInitialized = new AtomicBoolean(false);

    @Override
    public void update(Observable o, Object arg) {
        // The argument is cast without a check, so every notification must carry an EventMessage.
        EventMessage data = (EventMessage) arg;
        // Only event 115 is handled; all others are ignored.
        if (data.what == 115) {
            try {
                // AdMost持有的Activity为空或已失效时，换成当前Activity
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                if (activity != null) {
                    Activity oldActivity = AdMost.getInstance().getActivity();
                    if (oldActivity == null) {
                        AdMost.getInstance().setLauncherActivity(activity);
                        AdxLog.debug(TAG, "getActivity == null, 刷新Activity");
                    } else {
                        // An existing Activity is replaced only once it is finishing or destroyed
                        // and the current one is a different object; a live Activity is kept even
                        // if another one is now current.
                        if (oldActivity.isFinishing() || oldActivity.isDestroyed()) {
                            if (activity != oldActivity) {
                                AdMost.getInstance().setLauncherActivity(activity);
                                AdxLog.debug(TAG, "getActivity更新, 刷新Activity");
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                AdxLog.error(TAG, "赋值Activity失败");
            }
        }
    }

}
