/*
 * Receives splash-ad callbacks from the TopOn SDK and turns each one into a call on the owning
 * task's adapter. A successful load becomes notifyLoaded and a no-fill becomes notifyFailed. Show,
 * click and dismiss become named events carrying the ad info.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdEZListener;
import com.anythink.splashad.api.ATSplashAdExtraInfo;

class SplashAdListener extends ATSplashAdEZListener {
    final SplashLoadTask task;

    SplashAdListener(SplashLoadTask task) {
        this.task = task;
    }

    public void onAdLoaded() {
        // Success is reported only when the adapter holds the splash ad, which the load task
        // assigns before calling loadAd.
        if (this.task.adapter.splashAd != null) {
            LogUtils.info("TopOnAdRequest", "开屏广告加载成功");
            this.task.adapter.notifyLoaded(this.task.adapter.splashAd, new Object[0]);
        }

    }

    public void onNoAdError(AdError error) {
        // A null error yields an empty message, so notifyFailed receives a string in every case.
        String message = "";
        if (error != null) {
            message = error.toString();
        }

        LogUtils.error("TopOnAdRequest", "开屏广告加载失败" + message);
        this.task.adapter.notifyFailed(message);
    }

    public void onAdShow(ATAdInfo adInfo) {
        this.task.adapter.notifyEvent("onADExposed", new Object[]{adInfo});
    }

    public void onAdClick(ATAdInfo adInfo) {
        this.task.adapter.notifyEvent("onAdClick", new Object[]{adInfo});
    }

    public void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo extraInfo) {
        LogUtils.info("TopOnAdRequest", "---onAdDismiss---");
        this.task.adapter.notifyEvent("onAdClosed", new Object[]{adInfo});
    }
}
