package com.example.host;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.model.ViewSpec;
import com.telrono.overseas.advlib.api.AiClkAdManager;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.Arrays;

import app.aggregate.AggregateBannerBuilder;

/**
 * Banner (adType 1, 320x50): the host asks for a banner and shows it at the bottom of its screen.
 * The user taps it (onAdClick), the banner refreshes itself on its timer (onAdRefresh), then the
 * user taps its close button and picks "Not interested" in the popup (onAdClose). Then the host
 * loads one more banner and draws both as one aggregate banner at the top of its screen.
 */
public class BannerDemo implements ExampleDemo {

    /** Named for banners: the ad platform (the stand-in) refreshes it every 5 s on screen. */
    static final String BANNER_SLOT = "host_banner_slot";

    private static final long LOAD_MS = 15_000;
    private static final long STEP_MS = 5_000;
    private static final long REFRESH_MS = 20_000;

    private IMultiAdObject ad;
    private FrameLayout container;
    private IMultiAdObject first;
    private FrameLayout aggregate;
    private Runnable exposed;
    private Runnable clicked;
    private Runnable refreshed;
    private Runnable closed;

    @Override
    public void start(ExampleHostActivity host, Runnable done) {
        new HostSteps("banner")
                .add("load", LOAD_MS, this::load)
                .add("show", STEP_MS, finish -> show(host, finish))
                .add("click", STEP_MS, this::click)
                .add("refresh", REFRESH_MS, finish -> refreshed = finish)
                .add("close", STEP_MS, this::close)
                .add("aggregate load", LOAD_MS, finish -> {
                    first = ad;
                    load(finish);
                })
                .add("aggregate show", STEP_MS, finish -> showAggregate(host, finish))
                .start(() -> {
                    for (View view : new View[]{container, aggregate}) {
                        if (view != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                    }
                    done.run();
                });
    }

    private void load(Runnable finish) {
        AiClkAdManager.getInstance().createAdRequest().invokeADV(new AdRequestParam.Builder()
                .adslotID(BANNER_SLOT)
                .adType(1)
                .bannerSize(320, 50)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        log("banner: onADLoaded title=" + adObject.getTitle() + " ecpm=" + adObject.getECPM());
                        ad = adObject;
                        finish.run();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("banner: onAdFailed " + errorMsg);
                        finish.run();
                    }
                })
                .build());
    }

    private void show(ExampleHostActivity host, Runnable finish) {
        if (ad == null) {
            log("banner: nothing to show");
            finish.run();
            return;
        }
        container = new FrameLayout(host);
        host.addContentView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        exposed = finish;
        ad.onShowBanner(container, new AdRequestParam.ADBannerListener() {
            @Override
            public void onADExposed() {
                log("banner: onADExposed");
                if (exposed != null) {
                    container.post(() -> {
                        log("banner: views " + describe(container));
                        run(exposed);
                        exposed = null;
                    });
                }
            }

            @Override
            public void onAdClick() {
                log("banner: onAdClick");
                run(clicked);
            }

            @Override
            public void onAdClose() {
                log("banner: onAdClose");
                run(closed);
            }

            @Override
            public void onAdFailed(String errorMsg) {
                log("banner: onAdFailed " + errorMsg);
                run(exposed);
            }

            @Override
            public void onAdRefresh(Bundle bundle) {
                log("banner: onAdRefresh requestId=" + bundle.getString("requestId"));
                container.post(() -> {
                    log("banner: views after refresh " + describe(container));
                    run(refreshed);
                });
            }

            @Override
            public void onAdRefreshFailed(String errorMsg) {
                log("banner: onAdRefreshFailed " + errorMsg);
                run(refreshed);
            }
        });
    }

    /** The aggregate banner ("appregatebanner"): the two banner ads' bundles, one below the other. */
    private void showAggregate(ExampleHostActivity host, Runnable finish) {
        if (first == null || ad == null || first == ad) {
            log("aggregate banner: nothing to show");
            finish.run();
            return;
        }
        aggregate = new FrameLayout(host);
        host.addContentView(aggregate, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        new AggregateBannerBuilder()
                .setAds(Arrays.asList(first.convert2ICliBundle(), ad.convert2ICliBundle()))
                .setPlacementId(AggregateBannerBuilder.AGGREGATE_BANNER_TYPE)
                .setStateListener((event, ext) -> log("aggregate banner: onAdEvent " + event))
                .setEventListener(new IMultiAdObject.ADEventListener() {
                    @Override
                    public void onADExposed() {
                        log("aggregate banner: onADExposed");
                    }

                    @Override
                    public void onAdClick() {
                        log("aggregate banner: onAdClick");
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        log("aggregate banner: onAdFailed " + errorMsg);
                    }
                })
                .build(host)
                .bindView(new ViewSpec(aggregate));
        aggregate.post(() -> {
            log("aggregate banner: views " + describe(aggregate));
            finish.run();
        });
    }

    /** The user taps the banner's text: the tap goes to the view under it that takes clicks. */
    private void click(Runnable finish) {
        clicked = finish;
        View target = find(container, TextView.class);
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target == null) {
            log("banner: no text to tap");
            finish.run();
            return;
        }
        target.performClick();
    }

    /** The user taps the close button, then "Not interested" in the popup it opens. */
    private void close(Runnable finish) {
        closed = finish;
        View close = findByClassName(container, "CloseView");
        if (close == null) {
            log("banner: no close button");
            finish.run();
            return;
        }
        close.performClick();
        container.post(() -> {
            PopupWindow popup = shownPopup(close);
            TextView option = popup == null ? null : find(popup.getContentView(), TextView.class);
            if (option == null) {
                log("banner: no dislike popup");
                finish.run();
                return;
            }
            log("banner: popup option \"" + option.getText() + "\"");
            option.performClick();
        });
    }

    /**
     * The popup the close button opened, where the user's finger lands next; under Robolectric the
     * example finds that window through the shadow of the application.
     */
    private static PopupWindow shownPopup(View anchor) {
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                    .invoke(null, anchor.getContext().getApplicationContext());
            return (PopupWindow) shadow.getClass().getMethod("getLatestPopupWindow").invoke(shadow);
        } catch (Exception e) {
            return null;
        }
    }

    private static void run(Runnable step) {
        if (step != null) {
            step.run();
        }
    }

    /** The view tree the template built, e.g. RelativeLayout[ImageView, TextView "title"]. */
    static String describe(View v) {
        StringBuilder sb = new StringBuilder(v.getClass().getSimpleName());
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            sb.append('[');
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(i == 0 ? "" : ", ").append(describe(((ViewGroup) v).getChildAt(i)));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findByClassName(View v, String simpleName) {
        if (v.getClass().getSimpleName().equals(simpleName)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByClassName(((ViewGroup) v).getChildAt(i), simpleName);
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
