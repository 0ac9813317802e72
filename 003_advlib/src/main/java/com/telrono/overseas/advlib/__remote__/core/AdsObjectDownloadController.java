/*
 * Forwards the download controller's status-change and cancel requests to an AdsObject supplied
 * beforehand through setAdsObject; until one is set, both calls do nothing.
 */
package com.telrono.overseas.advlib.__remote__.core;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.core.DownloadAdController;

/**
 * Ads download management.
 *
 */

public class AdsObjectDownloadController extends DownloadAdController {

    /**
     * Target of both forwarded calls; it stays null until setAdsObject runs, and a later call
     * replaces it.
     */
    private AdsObject adsObject;

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }


    @Override
    public void changeDownloadStatus() {
        if (adsObject != null){
            adsObject.changeDownloadStatus();
        }
    }

    @Override
    public void cancelDownload() {
        if (adsObject != null){
            adsObject.cancelDownload();
        }
    }
}
