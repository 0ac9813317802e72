package com.example.host;

import static com.example.host.ExampleHostActivity.log;

import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;

/**
 * The other ad platforms of the SDK (AdMob, TopOn, TradPlus, AdMost), which it inits with the app ids
 * the host gives in its QMConfig: a native ad for a slot whose config names all four and the SDK's own
 * ad server (adx), which the ad platform fills; then one for a slot that names the four alone, which
 * none of them fills here. The host asks from its activity, which the AdMost adapter lays its views
 * out in.
 */
public class PlatformsDemo implements ExampleDemo {

    static final String PLATFORMS_SLOT = "host_platforms_slot";
    /** The DSPs the ad platform's config names for PLATFORMS_SLOT. */
    static final String[] PLATFORMS_DSPS = {"admob", "topon", "tradplus", "admost", "adx"};
    static final String NOFILL_SLOT = "host_platforms_nofill";
    /** The DSPs the ad platform's config names for NOFILL_SLOT. */
    static final String[] NOFILL_DSPS = {"admob", "topon", "tradplus", "admost"};

    private static final long LOAD_MS = 15_000;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        new HostSteps("platforms")
                .add("load all platforms", LOAD_MS, finish -> load(host, PLATFORMS_SLOT, finish))
                .add("load no fill", LOAD_MS, finish -> load(host, NOFILL_SLOT, finish))
                .start(done);
    }

    private void load(ExampleHostActivity host, String slot, Runnable finish) {
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(slot)
                .adType(3)
                .setCtx(host)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        log("platforms " + slot + ": onADLoaded from " + adObject.getAdSrc()
                                + " title=" + adObject.getTitle() + " ecpm=" + adObject.getECPM());
                        finish.run();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("platforms " + slot + ": onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }
}
