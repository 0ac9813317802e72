/*
 * Shows the "no ads, try again later" error toast using the callback's context. AdLoadCallback
 * posts it to the main thread when a load fails or returns no usable ad.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.ui.incite.ToastUtils;

class NoAdRunnable implements Runnable {
    final AdLoadCallback callback;

    NoAdRunnable(AdLoadCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        ToastUtils.showError(callback.context, callback.context.getResources().getString(R.string.qm_oversea_local_no_ads_try_again_later));
    }
}
