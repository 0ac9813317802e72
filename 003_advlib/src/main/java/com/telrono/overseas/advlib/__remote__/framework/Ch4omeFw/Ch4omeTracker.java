package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

/**
 * Per-page companion of a landing browser: keeps the browser and the ad shown in it for the
 * page's scripts and reports.
 */
public class Ch4omeTracker {

    private final Context context;
    private final ICh4omeLike browser;
    private AdsObject adsObject;

    public Ch4omeTracker(Context context, ICh4omeLike browser) {
        this.context = context;
        this.browser = browser;
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    public AdsObject getAdsObject() {
        return adsObject;
    }

    public ICh4omeLike getBrowser() {
        return browser;
    }

    public Context getContext() {
        return context;
    }
}
