/*
 * Contract between SplashAdBuilder and ad-specific splash behaviour. The flags decide which
 * overlay layers and which countdown mode the builder uses, and createCountdownView supplies the
 * countdown view. bindView and onSwipeProgress receive the gestures that the twist and swipe
 * listeners forward. DefaultSplashStrategy answers every query with the no-ad baseline.
 */
package com.telrono.overseas.advlib.__remote__.business.splash;

import android.content.Context;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.ui.elements.CommonCountdownView;
import com.telrono.overseas.advlib.core.AdRequestParam;

import java.util.Set;

public interface SplashStrategy {
    int MODE_NORMAL = 0;
    int MODE_TWIST = 1;

    int MODE_SWIPE = 2;

    void bindView(View viewRoot);

    void onSwipeProgress(View viewRoot, float progress, int trackingValue);

    CommonCountdownView createCountdownView(Context context, int duration, int style,
                                            AdRequestParam requestParam, boolean continueButton,
                                            CommonCountdownView.CountdownListener listener);

    boolean isTwistEnabled();

    boolean isTwistAlternate();

    boolean isSwipeHidden();

    boolean isLinkJumpEnabled();

    boolean isSwipeEnabled();

    String getTemplateUrl();

    boolean isCompactSwipe();

    boolean isFullScreenAd();

    Set<Integer> getExpFeatureIds();


    boolean isCountdownFixed();

    int getCountdownSeconds();

    boolean isTimeOverHandled();

    boolean isExtraClickEnabled();
}
