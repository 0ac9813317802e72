/*
 * Relays scroll events from the swipe layer for one splash view. In compact mode a scroll counts
 * as skipping the ad and is reported to the SplashEventListener. Otherwise it becomes a click
 * through the strategy's onSwipeProgress on the root group.
 */
package com.telrono.overseas.advlib.__remote__.business.splash;

import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;

class SplashSwipeListener implements SplashSwipeLayout.SwipeListener {

    final SplashAdBuilder builder;
    final IMultiAdObject.SplashEventListener listener;
    final ViewGroup group;

    SplashSwipeListener(SplashAdBuilder builder, IMultiAdObject.SplashEventListener listener, ViewGroup group) {
        this.builder = builder;
        this.listener = listener;
        this.group = group;
    }

    @Override
    public void onScroll(float progress) {
        // Compact mode is read from the strategy again on every scroll, and a null listener makes
        // a compact scroll do nothing.
        if (builder.strategy.isCompactSwipe()) {
            if (listener != null) {
                LogUtils.info("SplashSwipeLayout", "回传开屏跳过给客户端");
                listener.onAdSkip();
            }
        } else {
            // Always passes MODE_NORMAL as the tracking value.
            builder.strategy.onSwipeProgress(group, progress, SplashStrategy.MODE_NORMAL);
        }
    }
}
