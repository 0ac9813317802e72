package com.example.host;

import static com.example.host.ExampleHostActivity.log;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;

import java.util.Collections;

import org.robolectric.Shadows;

/**
 * The other ad platforms of the SDK (AdMob, TopOn, TradPlus, AdMost), which it inits with the app ids
 * the host gives in its QMConfig: a native ad for a slot whose config names all four and the SDK's own
 * ad server (adx), where the highest price wins; then, for each platform, a slot that names it alone,
 * whose ad the host shows and clicks; an interstitial of TopOn and of TradPlus, whose exchange wins
 * are reported; then a slot that names the four alone, which none of them fills here. The host asks
 * from its activity, which the AdMost adapter lays its views out in.
 */
public class PlatformsDemo implements ExampleDemo {

    static final String PLATFORMS_SLOT = "host_platforms_slot";
    /** The DSPs the ad platform's config names for PLATFORMS_SLOT. */
    static final String[] PLATFORMS_DSPS = {"admob", "topon", "tradplus", "admost", "adx"};
    static final String NOFILL_SLOT = "host_platforms_nofill";
    /** The DSPs the ad platform's config names for NOFILL_SLOT. */
    static final String[] NOFILL_DSPS = {"admob", "topon", "tradplus", "admost"};
    /** One slot per platform, whose config names that platform alone: {slot, dsp}. */
    static final String[][] PLATFORM_SLOTS = {
            {"host_platforms_topon", "topon"},
            {"host_platforms_tradplus", "tradplus"},
            {"host_platforms_admob", "admob"},
            {"host_platforms_admost", "admost"},
    };

    private static final long LOAD_MS = 15_000;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        HostSteps steps = new HostSteps("platforms")
                .add("load all platforms", LOAD_MS, finish -> load(host, PLATFORMS_SLOT, ad -> finish.run()));
        for (String[] slot : PLATFORM_SLOTS) {
            steps.add("show " + slot[1], LOAD_MS, finish -> load(host, slot[0], ad -> show(host, slot[1], ad, finish)));
        }
        // TopOn and TradPlus report what their exchange won (mediation_sdk_dsp_fetch) as an interstitial loads
        for (String[] slot : new String[][]{PLATFORM_SLOTS[0], PLATFORM_SLOTS[1]}) {
            steps.add("interstitial " + slot[1], LOAD_MS, finish -> load(host, slot[0], 2, ad -> finish.run()));
        }
        steps.add("load no fill", LOAD_MS, finish -> load(host, NOFILL_SLOT, ad -> finish.run()))
                .start(done);
    }

    interface Loaded {
        /** The ad loaded, or null after onAdFailed. */
        void run(IMultiAdObject ad);
    }

    private void load(ExampleHostActivity host, String slot, Loaded then) {
        load(host, slot, 3, then);
    }

    private void load(ExampleHostActivity host, String slot, int adType, Loaded then) {
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(slot)
                .adType(adType)
                .setCtx(host)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        log("platforms " + slot + ": onADLoaded from " + adObject.getAdSrc()
                                + " title=" + adObject.getTitle() + " ecpm=" + adObject.getECPM());
                        then.run(adObject);
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("platforms " + slot + ": onAdFailed " + errorMsg);
                        then.run(null);
                    }
                })
                .build());
    }

    /** The host binds the platform's native ad to a small layout of its own, then the user taps its button. */
    private void show(ExampleHostActivity host, String platform, IMultiAdObject ad, Runnable finish) {
        if (ad == null) {
            finish.run();
            return;
        }
        LinearLayout card = new LinearLayout(host);
        card.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(host);
        title.setText(ad.getTitle());
        Button button = new Button(host);
        button.setText("Open");
        card.addView(title);
        card.addView(button);
        host.addContentView(card, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        IMultiAdObject.ADEventListener listener = new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                log("platforms " + platform + ": onADExposed");
                // AdMost's own view, in place of the host's, takes the tap on its button
                ("admost".equals(platform) ? card.findViewById(admost.sdk.R.id.ad_call_to_action) : button).performClick();
                Intent started = Shadows.shadowOf(host.getApplication()).getNextStartedActivity();
                log("platforms " + platform + ": click started " + (started == null ? "nothing" : started));
            }

            @Override
            public void onAdClick() {
                log("platforms " + platform + ": onAdClick");
                card.setVisibility(View.GONE);
                finish.run();
            }

            @Override
            public void onAdFailed(String errorMsg) {
                log("platforms " + platform + ": onAdFailed " + errorMsg);
                finish.run();
            }
        };
        if ("admob".equals(platform)) {
            // AdMob shows a native ad in its own NativeAdView, around the host's views a binder names
            title.setId(View.generateViewId());
            button.setId(View.generateViewId());
            ad.bindEvent((ViewGroup) card.getParent(), new QMNativeAdViewBinder.Builder(card).setTitleTextViewId(title.getId())
                    .setCallToActionButtonId(button.getId()).build(), Collections.<View>singletonList(button),
                    Collections.<View>singletonList(card), listener);
        } else if ("admost".equals(platform)) {
            // AdMost lays its own rendered view (with its own button) into the container the binder form gets
            ad.bindEvent(card, new QMNativeAdViewBinder.Builder(card).build(), Collections.<View>singletonList(button),
                    Collections.<View>singletonList(card), listener);
        } else {
            ad.bindEvent(card, Collections.<View>singletonList(button), listener);
        }
    }
}
