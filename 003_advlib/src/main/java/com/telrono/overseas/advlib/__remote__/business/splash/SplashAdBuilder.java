/*
 * Assembles the splash view tree. The creative fills a root container, and then, as the
 * SplashStrategy decides, a delayed-fade template image, a swipe layer and a twist layer are
 * stacked on top. buildUnionSplashView wraps that tree in a FrameLayout with a countdown view, the
 * host app icon and a bottom ad card. It reads adsObject and unionAd, so setAdsObject and
 * setUnionAd take effect only if called before it. The recycler is read only when the countdown
 * ends or times out. Swipe and twist gestures come back through SplashSwipeListener and
 * SplashTwistListener to the strategy.
 */
package com.telrono.overseas.advlib.__remote__.business.splash;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.business.utils.RecommendTitles;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdExtraParams;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceInfoUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.TypeUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ExImageView2;
import com.telrono.overseas.advlib.__remote__.ui.elements.CommonCountdownView;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.BaseTwistLayout;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.TwistLayout;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.common.ExposureMonitorView;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class SplashAdBuilder {

    /**
     * Holds the image weakly, so the delayed post does not keep a detached view alive. If the view
     * has been collected, the fade is skipped.
     */
    private static class FadeInTask implements Runnable {
        private final WeakReference<ImageView> imageRef;

        public FadeInTask(ImageView imageView) {
            imageRef = new WeakReference<>(imageView);
        }

        @Override
        public void run() {
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                // Fades alpha from 0 to 1 linearly over 500 ms. buildSplashView sets alpha to 0
                // beforehand, so the view stays invisible until this runs.
                ValueAnimator anim = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
                anim.setDuration(500);
                anim.setInterpolator(new LinearInterpolator());
                anim.start();
            }
        }
    }

    /**
     * Package-private so the swipe and twist listeners can reach the strategy through the builder.
     */
    final SplashStrategy strategy;
    private BannerViewBuilder jsonViewBuilder;
    private final AdRequestParam requestParam;
    AdsObject adsObject;
    private AdSlotRequest unionAd;
    /**
     * Stays null if creation throws, and then the wrapper gets no countdown.
     */
    private CommonCountdownView countdownView = null;
    private final String slotId;

    private Recyclable recycler = null;
    /**
     * Taken from unionAd's slot config if there is one, otherwise from the ad, and 0 if neither is
     * set. The value 2001021 selects countdown style 6; any other value selects style 0.
     */
    private int styleId;

    public SplashAdBuilder(SplashStrategy strategy, AdRequestParam requestParam, String slotId, boolean isTemplateValid) {
        this.strategy = strategy;
        this.requestParam = requestParam;
        this.slotId = slotId;
    }

    /**
     * Returns splashRoot itself, now holding splashView plus any overlays. Each layer added later
     * sits above the earlier ones.
     */
    public View buildSplashView(View splashView, ViewGroup splashRoot, IMultiAdObject.SplashEventListener splashListener) {
        // 添加开屏图片容器
        splashRoot.addView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // With a fixed countdown only the creative is shown: no template, swipe or twist layer.
        if (strategy.isCountdownFixed()) {
            return splashRoot;
        }
        //增加第一层模板
        String template = strategy.getTemplateUrl();
        if (!TextUtils.isEmpty(template)) {
            ExImageView2 jgImageView = new ExImageView2(splashRoot.getContext());
            jgImageView.setBackgroundColor(Color.TRANSPARENT);
            ImageLoaderFacade.builder()
                    .url(template)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .into(jgImageView);
            // Starts transparent and fades in through FadeInTask, posted to run 2000 ms later.
            jgImageView.setAlpha(0f);
            splashRoot.addView(jgImageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
            jgImageView.postDelayed(new FadeInTask(jgImageView), 2000);
        }
        // 判断滑动交互层添加
        if ((strategy.isSwipeEnabled() || strategy.isCompactSwipe()) && !strategy.isSwipeHidden()) {
            SplashSwipeLayout swipeLayout = new SplashSwipeLayout(splashView.getContext(), slotId, strategy.isCompactSwipe());
            swipeLayout.setListener(new SplashSwipeListener(this, splashListener, splashRoot));
            splashRoot.addView(swipeLayout);
        }

        // 摇一摇容器添加
        if (strategy.isTwistEnabled() || strategy.isTwistAlternate()) {
            BaseTwistLayout twistLayout;
            // When both twist flags are set, the alternate flag wins and TwistLayout is used.
            if (strategy.isTwistAlternate()) {
                // The third argument is true when plain, non-compact swipe is enabled or when
                // swipe is hidden. For example, compact swipe alone gives false.
                twistLayout = new TwistLayout(splashView.getContext(),
                        strategy.getExpFeatureIds(),
                        (!strategy.isCompactSwipe() && strategy.isSwipeEnabled()) || strategy.isSwipeHidden(),
                        true, requestParam.getAdslotID(), slotId);
            } else {
                twistLayout = new BaseTwistLayout(splashView.getContext(),
                        strategy.getExpFeatureIds(),
                        (!strategy.isCompactSwipe() && strategy.isSwipeEnabled()) || strategy.isSwipeHidden(),
                        true, requestParam.getAdslotID(), slotId);
            }
            twistLayout.setTwistListener(new SplashTwistListener(this, splashRoot));
            // Added last, so the twist layer sits above the swipe and template layers.
            splashRoot.addView(twistLayout, twistLayout.buildLayoutParams(splashView.getContext(), true));
        }
        return splashRoot;
    }

    public View buildUnionSplashView(View splashView, ExposureMonitorView exposureMonitorView, final IMultiAdObject.SplashEventListener splashListener) {
        if (splashView == null) {
            return null;
        }
        // Ad type 2 skips every overlay. The creative is 288 dp wide and half the screen tall
        // (1000 px on a 2000 px screen) and goes straight into exposureMonitorView.
        if (requestParam.getAdType() == 2) {
            int width = ScreenUtils.dpToPx(splashView.getContext(), 288);
            int height = (int) (DeviceInfoUtils.getScreenHeight(splashView.getContext()) * 0.5f);
            exposureMonitorView.addView(splashView, new ViewGroup.LayoutParams(width, height));
            return exposureMonitorView;
        }

        // 开屏广告总容器
        if (AdExtraParams.matchesFeature(requestParam, "636954")) {
            return buildSplashView(splashView, exposureMonitorView, splashListener);
        }
        int countdownSeconds = 5;
        long displayDelayMs = 0;
        CommonCountdownView.CountdownListener countdownListener = new CommonCountdownView.CountdownListener() {
            @Override
            public void onEnd() {
                // Countdown end recycles the ad if a recycler is set, then reports a skip.
                if (getRecycler() != null) {
                    getRecycler().recycle();
                }
                if (splashListener != null) {
                    splashListener.onAdSkip();
                }
            }

            @Override
            public void onTimeOver() {
                // Time-over recycles the ad only when the strategy or the slot's experiment config
                // has feature 838819. The time-over event itself is reported in every case.
                if (strategy.isTimeOverHandled() ||
                        ExperimentManager.getInstance().hasSlotFeature(requestParam.getAdslotID(), "838819")) {
                    if (getRecycler() != null) {
                        getRecycler().recycle();
                    }
                }
                if (splashListener != null) {
                    splashListener.onAdTimeOver();
                }
            }
        };

        // In fixed mode the seconds become a show delay: 3 gives 3000 ms. A value of zero or less,
        // such as AdsSplashStrategy's -1 without an ad, gives no delay, so the countdown is
        // visible at once.
        if (strategy.isCountdownFixed()) {
            // 固定倒计时：不显示秒数，按配置时长延迟展示按钮
            countdownSeconds = -1;
            displayDelayMs = strategy.getCountdownSeconds() * 1000L;
        } else {
            // A positive countdown_time in the request's extra bundle overrides the strategy, and
            // a negative result falls back to 5. Examples: bundle 0 with strategy -1 gives 5;
            // bundle 7 gives 7; bundle 0 with strategy 0 keeps 0.
            int configureSeconds = strategy.getCountdownSeconds();
            int featureDelay = requestParam.getExtraBundle().getInt("countdown_time", 0);
            if (featureDelay > 0) {
                configureSeconds = featureDelay;
            }
            if (configureSeconds < 0) {
                countdownSeconds = 5;
            } else {
                countdownSeconds = configureSeconds;
            }
        }
        // Passed to createCountdownView as its continueButton argument.
        boolean useSkipButton = AdExtraParams.matchesFeature(requestParam, "972659");
        // Any failure in the style lookup or countdown creation is swallowed. countdownView then
        // keeps its previous value, null on a first build, and the wrapper is built without a
        // countdown.
        try {
            if (unionAd != null && unionAd.getSlotItemConfig() != null) {
                styleId = TypeUtils.parseInt(unionAd.getSlotItemConfig().getStyleid());
            } else if (adsObject != null) {
                styleId = adsObject.style_id;
            }
            if (styleId == 2001021) {
                countdownView = strategy.createCountdownView(splashView.getContext(), countdownSeconds,
                        6, requestParam, useSkipButton, countdownListener);
            } else {
                countdownView = strategy.createCountdownView(splashView.getContext(), countdownSeconds,
                        0, requestParam, useSkipButton, countdownListener);
            }
        } catch (Throwable ignored) {
        }

        // Children are added in order: the layered view at full size, then the bottom card, then
        // the countdown, which therefore sits on top.
        FrameLayout wrapper = new FrameLayout(splashView.getContext());
        wrapper.addView(buildSplashView(splashView, exposureMonitorView, splashListener),
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                ));
        // A media_icon ImageView anywhere in the tree is given the host app's own launcher icon.
        View imageView = ViewUtils.findViewByKey(wrapper, "media_icon");
        if (imageView instanceof ImageView) {
            PackageManager pm = splashView.getContext().getPackageManager();
            Drawable icon;
            try {
                icon = pm.getApplicationIcon(wrapper.getContext().getPackageName());
                ((ImageView) imageView).setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            // A media_mes TextView gets a rounded transparent overlay background. Failures here
            // are only logged.
            View yq = ViewUtils.findViewByKey(wrapper, "media_mes");
            if (yq instanceof TextView) {
                yq.setBackgroundResource(R.drawable.bg_qm_ad_rounded_transparent_overlay);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Returns at once when adsObject is null, for example when only unionAd was set.
        bindBottomCard(adsObject, wrapper);
        // Only the fixed-countdown branch sets a positive delay. INVISIBLE keeps the countdown's
        // layout space while it is hidden, until the posted runnable shows it.
        if (displayDelayMs > 0 && countdownView != null) {
            countdownView.setVisibility(View.INVISIBLE);
            wrapper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownView.setVisibility(View.VISIBLE);
                }
            }, displayDelayMs);
        }
        if (countdownView != null) {
            wrapper.addView(countdownView);
        }
        return wrapper;
    }

    /**
     * The card is built from the cached JSON style commonbottomcardview; if that style is missing,
     * nothing is added. native_material is read without a null check, so the ad must carry it. The
     * card is bottom-aligned, inset 20 dp on each side and 70 dp from the bottom.
     */
    protected void bindBottomCard(AdsObject adsObject, final ViewGroup viewGroup) {
        if (adsObject == null) {
            return;
        }
        Context context = viewGroup.getContext();
        jsonViewBuilder = new BannerViewBuilder(context, adsObject, null);
        JsonStyleBean jsonStyleBean = JsonStyleCache.findStyleById("commonbottomcardview");

        if (jsonStyleBean != null) {
            View cardView = jsonViewBuilder.buildView(jsonStyleBean);
            View logoView;
            // The app_logo view is made visible only when the ad has a logo.
            if (!TextUtils.isEmpty(adsObject.native_material.app_logo)) {
                logoView = jsonViewBuilder.findViewByName("app_logo");
                if (logoView != null) {
                    logoView.setVisibility(View.VISIBLE);
                }
            }
            View titleView;
            // A random recommended title is set only when both the title and the app name are
            // empty.
            if (TextUtils.isEmpty(adsObject.native_material.title) && TextUtils.isEmpty(adsObject.native_material.app_name)) {
                titleView = jsonViewBuilder.findViewByName("title");
                if (titleView instanceof TextView) {
                    ((TextView) titleView).setText(RecommendTitles.randomTitle());
                }
            }
            if (cardView != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.leftMargin = ScreenUtils.dpToPx(viewGroup.getContext(), 20);
                layoutParams.rightMargin = ScreenUtils.dpToPx(viewGroup.getContext(), 20);
                layoutParams.bottomMargin = ScreenUtils.dpToPx(viewGroup.getContext(), 70);
                viewGroup.addView(cardView, layoutParams);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listeners get event 0 before doClick runs, with the tapped card as the
                        // clicked view.
                        List<ICliUtils.BannerStateListener> listeners = adsObject.getStateListenerSet();
                        if (listeners != null) {
                            for (ICliUtils.BannerStateListener listener : listeners) {
                                listener.onADEventTriggered(0, null);
                            }
                        }

                        adsObject.doClick(viewGroup.getContext(), v, null, null);
                    }
                });
            }
        }
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    public void setUnionAd(AdSlotRequest unionAd) {
        this.unionAd = unionAd;
    }

    private Recyclable getRecycler() {
        return recycler;
    }

    public void setRecycler(Recyclable recycler) {
        this.recycler = recycler;
    }

    /**
     * Invoked by the countdown listener to release the ad: always when the countdown ends, and on
     * time-over only when feature 838819 applies.
     */
    public interface Recyclable {
        void recycle();
    }
}
