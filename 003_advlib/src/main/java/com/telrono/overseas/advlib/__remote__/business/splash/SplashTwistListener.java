/*
 * Forwards a completed twist to the strategy's bindView on the splash root; the coordinates,
 * rotation and tracking value are not used.
 */
package com.telrono.overseas.advlib.__remote__.business.splash;

import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.ui.elements.twist.TwistCompleteListener;

class SplashTwistListener implements TwistCompleteListener {
    final SplashAdBuilder builder;
    final ViewGroup group;

    SplashTwistListener(SplashAdBuilder builder, ViewGroup group) {
        this.builder = builder;
        this.group = group;
    }

    @Override
    public void onComplete(float x, float y, float rotation, int trackingValue) {
        builder.strategy.bindView(group);
    }
}
