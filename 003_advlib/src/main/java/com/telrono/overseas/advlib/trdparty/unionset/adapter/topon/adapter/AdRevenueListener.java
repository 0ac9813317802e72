/*
 * Forwards each paid-revenue callback from the ad SDK to the adapter of the splash load task that
 * created it, which reports the revenue.
 */
package com.telrono.overseas.advlib.trdparty.unionset.adapter.topon.adapter;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;

class AdRevenueListener implements ATAdRevenueListener {
    final SplashLoadTask task;

    AdRevenueListener(SplashLoadTask task) {
        this.task = task;
    }

    public void onAdRevenuePaid(ATAdInfo adInfo) {
        this.task.adapter.reportAdRevenue(adInfo);
    }
}
