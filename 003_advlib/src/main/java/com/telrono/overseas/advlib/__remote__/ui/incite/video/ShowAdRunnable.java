/*
 * Runs on the main thread after a successful load and swaps the new ad into the presenter's host.
 * It clears the container's views and sets the container up with the ad and the presenter's
 * intent, which already carries the slot id. Nothing happens when the ad or the container is null.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

class ShowAdRunnable implements Runnable {
    final AdsObject adsObject;
    final AdLoadCallback callback;

    ShowAdRunnable(AdLoadCallback callback, AdsObject adsObject) {
        this.callback = callback;
        this.adsObject = adsObject;
    }

    @Override
    public void run() {
        if (adsObject != null) {
            if (callback.presenter.container != null) {
                callback.presenter.container.removeAllViews();
                callback.presenter.container.setupWithAd(callback.context,adsObject, callback.presenter.intent);
            }
        }
    }
}
