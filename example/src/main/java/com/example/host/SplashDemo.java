package com.example.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;

/**
 * Splash / app open (adType 6): the host asks for a splash ad and shows it in a full-screen
 * container over its content. The first one runs out (onAdTimeOver), then the host moves on and
 * takes the container away; the user skips the second one by tapping its skip button (onAdSkip).
 */
public class SplashDemo implements ExampleDemo {

    static final String SPLASH_SLOT = "host_splash_slot";

    private static final long LOAD_MS = 15_000;
    private static final long SHOW_MS = 12_000;
    /** How long the user looks at the second splash before tapping skip. */
    private static final long SKIP_AFTER_MS = 1_500;

    private IMultiAdObject ad;
    private FrameLayout container;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        new HostSteps("splash")
                .add("load 1", LOAD_MS, finish -> load(finish))
                .add("show 1", SHOW_MS, finish -> show(host, "splash 1", false, finish))
                .add("load 2", LOAD_MS, finish -> load(finish))
                .add("show 2", SHOW_MS, finish -> show(host, "splash 2", true, finish))
                .start(() -> {
                    close();
                    done.run();
                });
    }

    private void load(Runnable finish) {
        ad = null;
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(SPLASH_SLOT)
                .adType(6)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        log("splash: onADLoaded title=" + adObject.getTitle() + " ecpm=" + adObject.getECPM());
                        ad = adObject;
                        finish.run();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("splash: onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }

    private void show(ExampleHostActivity host, String name, boolean skip, Runnable finish) {
        if (ad == null) {
            log(name + ": nothing to show");
            finish.run();
            return;
        }
        container = new FrameLayout(host);
        host.addContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final FrameLayout shown = container;
        ad.showSplashView(shown, new IMultiAdObject.SplashEventListener() {
            @Override
            public void onAdShow() {
                log(name + ": onAdShow");
                if (skip) {
                    // the user taps the skip button in the corner
                    shown.postDelayed(() -> {
                        TextView button = findSkipButton(shown);
                        log(name + ": user taps \"" + (button != null ? button.getText() : "no skip button") + "\"");
                        if (button != null) {
                            button.performClick();
                        }
                    }, SKIP_AFTER_MS);
                }
            }

            @Override
            public void onAdClicked() {
                log(name + ": onAdClicked");
            }

            @Override
            public void onAdSkip() {
                log(name + ": onAdSkip");
                close();
                finish.run();
            }

            @Override
            public void onAdTimeOver() {
                log(name + ": onAdTimeOver");
                close();
                finish.run();
            }

            @Override
            public void onAdFailed(String msg) {
                log(name + ": onAdFailed " + msg);
                close();
                finish.run();
            }
        });
    }

    /** The host's app screen comes back: the splash container goes. */
    private void close() {
        if (container != null && container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        container = null;
    }

    /** The splash's skip button: the text that ends in "Skip" (with the seconds left before it). */
    private static TextView findSkipButton(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("(\\d+ )?Skip")) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = findSkipButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void log(String line) {
        ExampleHostActivity.log(line);
    }
}
