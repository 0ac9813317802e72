package com.example.host;

import static com.example.host.ExampleHostActivity.log;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.util.Collections;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Interstitial (adType 2): the host asks for one and shows it over its activity with
 * showInteractionAd; the SDK's full-screen dialog shows the ad (onADExposed), the user taps the ad
 * (onAdClick, the landing page starts) and then the close button (onAdClose).
 *
 * <p>Then the automatic interstitial: the host shows feed ads of a slot whose remote config
 * (nativeNextRevenue, from the stand-in for a slot ending in "_auto") asks for an interstitial after
 * a feed ad's exposure, a second later, at most twice a day. The SDK requests and shows it by itself;
 * the host only sees it come up and the user closes it. The third feed ad brings none.
 *
 * <p>Robolectric stands for the system: {@link ShadowDialog#getLatestDialog()} is the window on top,
 * the one the user sees and taps.
 */
public class InterstitialDemo implements ExampleDemo {

    static final String INTERSTITIAL_SLOT = "host_interstitial";
    /** A feed slot followed by an automatic interstitial of INTERSTITIAL_SLOT (stand-in's config). */
    static final String FEED_AUTO_SLOT = "host_interstitial_auto";

    private static final long LOAD_MS = 15_000;
    private static final long STEP_MS = 5_000;
    /** How long the host watches for an automatic interstitial after a feed ad's exposure. */
    private static final long AUTO_WAIT_MS = 4_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IMultiAdObject ad;
    private Dialog dialog;
    private IMultiAdObject feed;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        HostSteps steps = new HostSteps("interstitial")
                .add("load", LOAD_MS, this::load)
                .add("show", STEP_MS, finish -> show(host, finish))
                .add("click", STEP_MS, finish -> click(host, finish))
                .add("close", STEP_MS, this::close);
        for (int i = 1; i <= 3; i++) {
            final int n = i;
            steps.add("feed " + n, LOAD_MS, finish -> showFeed(host, n, finish))
                    .add("automatic " + n, AUTO_WAIT_MS + STEP_MS, finish -> watchAutomatic(n, finish));
        }
        steps.start(() -> {
            if (ad != null) {
                ad.destroy();
            }
            done.run();
        });
    }

    private void load(Runnable finish) {
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(INTERSTITIAL_SLOT)
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        log("interstitial: onADLoaded title=" + adObject.getTitle() + " ecpm=" + adObject.getECPM()
                                + " ready=" + adObject.isReady());
                        ad = adObject;
                        finish.run();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("interstitial: onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }

    private void show(ExampleHostActivity host, Runnable finish) {
        if (ad == null) {
            finish.run();
            return;
        }
        final Dialog before = ShadowDialog.getLatestDialog();
        ad.showInteractionAd(host, new AdRequestParam.ADInteractionListener() {
            @Override
            public void onADExposed() {
                log("interstitial: onADExposed");
                // the dialog shows right after the ad is drawn into it
                main.post(() -> {
                    Dialog shown = ShadowDialog.getLatestDialog();
                    dialog = shown != before && shown != null && shown.isShowing() ? shown : null;
                    log("interstitial: on screen " + describe(dialog));
                    finish.run();
                });
            }

            @Override
            public void onAdClick() {
                log("interstitial: onAdClick");
            }

            @Override
            public void onAdClose(Bundle bundle) {
                log("interstitial: onAdClose " + bundle);
                main.post(finishCloseStep);
            }

            @Override
            public void onAdFailed(String errorMsg) {
                log("interstitial: onAdFailed " + errorMsg);
                finish.run();
            }
        });
    }

    /** The user taps the ad in the dialog; the system (Robolectric) holds the Intent it started. */
    private void click(ExampleHostActivity host, Runnable finish) {
        View card = adCard(dialog);
        if (card == null) {
            finish.run();
            return;
        }
        log("interstitial: user taps the ad");
        card.performClick();
        Intent intent = Shadows.shadowOf(host.getApplication()).getNextStartedActivity();
        log("interstitial: click started " + (intent == null ? "no activity"
                : intent.getComponent().getClassName() + " url=" + intent.getAction()));
        finish.run();
    }

    private Runnable finishCloseStep = () -> { };

    /** The user taps the dialog's close button. */
    private void close(Runnable finish) {
        TextView button = closeButton(dialog == null ? null : dialog.getWindow().getDecorView());
        if (button == null) {
            finish.run();
            return;
        }
        finishCloseStep = finish;
        log("interstitial: user taps \"" + button.getText() + "\"");
        button.performClick();
    }

    /** A feed ad of the "_auto" slot in the host's own layout, bound and exposed. */
    private void showFeed(ExampleHostActivity host, int n, Runnable finish) {
        String name = "feed " + n;
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(FEED_AUTO_SLOT)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        log(name + ": onADLoaded title=" + adObject.getTitle());
                        if (feed != null) {
                            feed.destroy();
                        }
                        feed = adObject;
                        LinearLayout card = new LinearLayout(host);
                        card.setOrientation(LinearLayout.VERTICAL);
                        TextView title = new TextView(host);
                        title.setText(adObject.getTitle());
                        card.addView(title);
                        host.addContentView(card, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        dialog = ShadowDialog.getLatestDialog();
                        adObject.bindEvent(card, Collections.<View>singletonList(title), new IMultiAdObject.ADEventListener() {
                            @Override
                            public void onADExposed() {
                                log(name + ": onADExposed");
                                finish.run();
                            }

                            @Override
                            public void onAdClick() {
                                log(name + ": onAdClick");
                            }

                            @Override
                            public void onAdFailed(String errorMsg) {
                                log(name + ": onAdFailed " + errorMsg);
                                finish.run();
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log(name + ": onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }

    /**
     * Watches for a new window on top for AUTO_WAIT_MS after the feed ad's exposure: the SDK's own
     * interstitial; the user looks at it and closes it.
     */
    private void watchAutomatic(int n, Runnable finish) {
        final Dialog before = dialog;
        final long end = System.currentTimeMillis() + AUTO_WAIT_MS;
        main.post(new Runnable() {
            @Override
            public void run() {
                Dialog latest = ShadowDialog.getLatestDialog();
                if (latest != null && latest != before && latest.isShowing()) {
                    log("automatic " + n + ": the SDK shows an interstitial by itself " + describe(latest));
                    TextView button = closeButton(latest.getWindow().getDecorView());
                    if (button != null) {
                        log("automatic " + n + ": user taps \"" + button.getText() + "\"");
                        button.performClick();
                    }
                    log("automatic " + n + ": " + (latest.isShowing() ? "still on screen" : "closed"));
                    finish.run();
                } else if (System.currentTimeMillis() > end) {
                    log("automatic " + n + ": no interstitial within " + AUTO_WAIT_MS + " ms");
                    finish.run();
                } else {
                    main.postDelayed(this, 100);
                }
            }
        });
    }

    /** The ad drawn in the dialog: the first view of the ADBanner's template. */
    private static View adCard(Dialog dialog) {
        ADBanner banner = dialog == null ? null : find(dialog.getWindow().getDecorView());
        if (banner == null || banner.getChildCount() == 0) {
            return null;
        }
        View template = banner.getChildAt(0);
        return template instanceof ViewGroup && ((ViewGroup) template).getChildCount() > 0
                ? ((ViewGroup) template).getChildAt(0) : template;
    }

    private static String describe(Dialog dialog) {
        ADBanner banner = dialog == null ? null : find(dialog.getWindow().getDecorView());
        if (banner == null) {
            return "(no ad on screen)";
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(banner, texts);
        return "(dialog with the ad: " + texts + ")";
    }

    private static ADBanner find(View view) {
        if (view instanceof ADBanner) {
            return (ADBanner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ADBanner found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The dialog's close button: the clickable "×". */
    private static TextView closeButton(View view) {
        if (view instanceof TextView && view.hasOnClickListeners() && "\u00d7".contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = closeButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
