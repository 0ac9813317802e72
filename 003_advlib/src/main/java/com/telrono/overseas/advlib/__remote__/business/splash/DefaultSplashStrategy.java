/*
 * Baseline splash behaviour with no ad object: every interaction flag is false, the template URL
 * is empty, the feature set is empty, and the bind and swipe callbacks do nothing. Only the
 * countdown draws on outside code, using the plain CommonCountdownView.createCountdown factory and
 * the splash countdown time from MtlConfigManager. AdsSplashStrategy extends this class and
 * overrides every method.
 */
package com.telrono.overseas.advlib.__remote__.business.splash;

import android.content.Context;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.ui.elements.CommonCountdownView;
import com.telrono.overseas.advlib.core.AdRequestParam;

import java.util.HashSet;
import java.util.Set;

public class DefaultSplashStrategy implements SplashStrategy {

    @Override
    public void bindView(View root) {
        // 默认无广告对象，不绑定
    }

    @Override
    public void onSwipeProgress(View root, float progress, int mode) {
        // 默认无滑动交互
    }


    @Override
    public CommonCountdownView createCountdownView(Context context,
                                                   int duration,
                                                   int style,
                                                   AdRequestParam requestParam,
                                                   boolean continueButton,
                                                   CommonCountdownView.CountdownListener listener) {
        // No ad object is passed, unlike the factories AdsSplashStrategy uses.
        return CommonCountdownView.createCountdown(context, duration, style, requestParam, continueButton, listener);
    }

    @Override
    public boolean isTwistEnabled() {
        return false;
    }

    @Override
    public boolean isSwipeHidden() {
        return false;
    }

    @Override
    public boolean isLinkJumpEnabled() {
        return false;
    }

    @Override
    public boolean isTwistAlternate() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public String getTemplateUrl() {
        // Empty, so SplashAdBuilder adds no template layer.
        return "";
    }

    @Override
    public boolean isCompactSwipe() {
        return false;
    }

    @Override
    public boolean isFullScreenAd() {
        return false;
    }

    @Override
    public Set<Integer> getExpFeatureIds() {
        // Returns a new set on every call, so a caller's changes never carry over.
        return new HashSet<>();
    }


    @Override
    public boolean isCountdownFixed() {
        // With false here, SplashAdBuilder builds all enabled layers and a numeric countdown
        // rather than a delayed button.
        return false;
    }

    @Override
    public int getCountdownSeconds() {
        // Not clamped here. A negative value becomes 5 seconds in
        // SplashAdBuilder.buildUnionSplashView unless the request supplies a positive
        // countdown_time.
        return MtlConfigManager.getInstance().getSplashCountdownTime();
    }

    @Override
    public boolean isTimeOverHandled() {
        return false;
    }

    @Override
    public boolean isExtraClickEnabled() {
        return false;
    }
}
