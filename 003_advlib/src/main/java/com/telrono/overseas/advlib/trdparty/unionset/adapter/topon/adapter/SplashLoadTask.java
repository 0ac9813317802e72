/*
 * Runnable that starts one ad request through the adapter. Ad type 3 goes to the adapter's feed-ad
 * loader. Any other type builds a splash ad, attaches load and revenue listeners, and starts
 * loading.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.anythink.splashad.api.ATSplashAd;

class SplashLoadTask implements Runnable {
    final AdRequestParam param;
    final TopOnAdapter adapter;

    SplashLoadTask(TopOnAdapter adapter, AdRequestParam param) {
        this.adapter = adapter;
        this.param = param;
    }

    @Override
    public void run() {
        LogUtils.info("TopOnAdRequest", "请求开屏");

        // The type comes from the adapter's own request param, while the feed path receives the
        // param handed to this task.
        if (this.adapter.requestParam.getAdType() == 3) {
            this.adapter.loadFeedAd(this.param);
        } else {
            // The ad is stored on the adapter before loadAd so the listener's load callback can
            // find it there.
            this.adapter.splashAd =
                    new ATSplashAd(this.adapter.contextRef.get(), this.adapter.requestParam.getSlotid(),
                            new SplashAdListener(this), this.adapter.requestParam.timeout);
            this.adapter.splashAd.setAdRevenueListener(new AdRevenueListener(this));
            this.adapter.splashAd.loadAd();
        }
    }
}
