package com.example.host;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.IMultiAdRequest;
import com.telrono.overseas.advlib.core.MediaEventType;
import com.telrono.overseas.advlib.core.QMConfig;
import com.telrono.overseas.advlib.core.QMCustomControl;
import com.telrono.overseas.advlib.core.SdkInitListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The example host app: inits the SDK, then asks for ads and logs every callback it gets.
 */
public class ExampleHostActivity extends Activity {

    private static final String TAG = "ExampleHost";

    public static final String NATIVE_SLOT = "host_native_slot";

    /** Every slot this host asks for, registered with the ad platform (the stand-in) before init. */
    public static final String[] SLOTS = {
            NATIVE_SLOT,
            InterstitialDemo.INTERSTITIAL_SLOT, InterstitialDemo.FEED_AUTO_SLOT,
            TopOnDemo.NATIVE_SLOT, TopOnDemo.NATIVE_VIDEO_SLOT, TopOnDemo.INTERSTITIAL_SLOT, TopOnDemo.REWARD_SLOT, TopOnDemo.REFUSED_SLOT,
            TradPlusDemo.INTERSTITIAL_SLOT, TradPlusDemo.REWARD_SLOT, TradPlusDemo.SPLASH_SLOT, TradPlusDemo.REFUSED_SLOT,
            SplashDemo.SPLASH_SLOT, SplashDemo.TWIST_SLOT, SplashDemo.GYRO_TWIST_SLOT,
            RewardVideoDemo.REWARD_SLOT,
            NativeDemo.NO_LANDING_SLOT, NativeDemo.VIDEO_SLOT,
            BannerDemo.BANNER_SLOT,
            DownloadDemo.DOWNLOAD_SLOT, DownloadDemo.FAIL_SLOT, DownloadDemo.SUPERVISE_SLOT, DownloadDemo.SUPERVISE_FAIL_SLOT,
    };

    /** Every callback this host received, in order. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    /** The ad formats shown after the native ads, one demo each, run one after the other. */
    private final ExampleDemo[] demos = {
            // each format's demo goes on its own line below
            new InterstitialDemo(),
            new DownloadDemo(),
            new NativeDemo(),
            new RewardVideoDemo(),
            new TopOnDemo(),
            new TradPlusDemo(),
            new MaxDemo(),
            new SplashDemo(),
            new BannerDemo(),
            new PlatformsDemo(),
    };

    /** Requests still waiting for their answer. */
    private final AtomicInteger pending = new AtomicInteger();
    private volatile boolean initDone;
    private volatile int demosRun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AiClkAdManager manager = AiClkAdManager.getInstance();

        // the advertising id the host app holds
        QMCustomControl customControl = new QMCustomControl().setAdvertisingId("host-advertising-id");
        QMConfig config = new QMConfig.Builder()
                .customControl(customControl)
                .adConsentStatus(QMConfig.AdConsentStatus.GRANTED)
                // the host's app ids and keys on the other ad platforms
                .platformConfig("appId_topOn", "host-topon-app")
                .platformConfig("appKey_topOn", "host-topon-key")
                .tradPlusAppId("host-tradplus-app")
                .platformConfig("appId_admost", "host-admost-app")
                .sdkInitListener(new SdkInitListener() {
                    @Override
                    public void onPreSdkInitCompleted() {
                        log("onPreSdkInitCompleted");
                    }

                    @Override
                    public void onSdkInitCompleted() {
                        log("onSdkInitCompleted");
                        initDone = true;
                        // the SDK may call back inside init(): ask for ads once init has returned
                        new Handler(Looper.getMainLooper()).post(ExampleHostActivity.this::requestAds);
                    }
                })
                .build(this);
        log("init, SDK version " + AiClkAdManager.getSdkVersion());
        manager.init(config);

        manager.setMediaUserId("host-user-42");
        manager.traceMedia(MediaEventType.PAGE_ENTER, "host-page-1", "example", Collections.singletonMap("from", "onCreate"));
        manager.setPersonalRecommend(true);
        log("isPersonalizedAdsEnabled=" + manager.isPersonalizedAdsEnabled(this));
    }

    /** Two native ads for the host's slot, then a request that names no slot. */
    private void requestAds() {
        IMultiAdRequest request = AiClkAdManager.getInstance().createAdRequest();
        if (request == null) {
            log("createAdRequest returned null");
            return;
        }
        pending.addAndGet(2);
        request.invokeADV(new AdRequestParam.Builder()
                .adslotID(NATIVE_SLOT)
                .adType(3)
                .adCount(2)
                .adLoadListener(new LoadListener("native"))
                .build());
        request.invokeADV(new AdRequestParam.Builder()
                .adslotID("")
                .adType(3)
                .adLoadListener(new LoadListener("empty slot"))
                .build());
    }

    /** True once init has completed, every request has had its answer and every demo has ended. */
    public boolean isDone() {
        return initDone && pending.get() == 0 && demosRun == demos.length;
    }

    private void answered() {
        if (pending.decrementAndGet() == 0) {
            runDemo(0);
        }
    }

    private void runDemo(final int index) {
        if (index < demos.length) {
            log("== " + demos[index].getClass().getSimpleName());
            demos[index].start(this, () -> runOnUiThread(() -> {
                demosRun = index + 1;
                runDemo(index + 1);
            }));
        }
    }

    private class LoadListener implements AdRequestParam.ADLoadListener {
        private final String name;

        LoadListener(String name) {
            this.name = name;
        }

        @Override
        public void onADLoaded(IMultiAdObject ad) {
            log(name + ": onADLoaded title=" + ad.getTitle() + " desc=" + ad.getDesc()
                    + " ecpm=" + ad.getECPM() + " images=" + ad.getImageUrls()
                    + " interactionType=" + ad.getInteractionType());
            answered();
        }

        @Override
        public void onAdFailed(String errorMsg) {
            log(name + ": onAdFailed " + errorMsg);
            answered();
        }
    }

    public static void log(String line) {
        Log.i(TAG, line);
        EVENTS.add(line);
    }
}
