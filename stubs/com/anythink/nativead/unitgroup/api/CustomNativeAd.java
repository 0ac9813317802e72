// Stand-in for the TopOn SDK (not served by any registry): only the members this project calls.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;

/**
 * A native ad built by a custom-network adapter: the adapter fills in the assets, the host reads
 * them to render it, binds it with prepare, and hears its events through the notify methods. The
 * stand-in's host reads the title, description, call to action and price; the other assets are not
 * kept.
 */
public abstract class CustomNativeAd extends BaseAd {
    /** Kind of creative, set by the adapter. */
    protected String mAdSourceType;

    private String title;
    private String descriptionText;
    private double appPrice;
    private String callToActionText;
    private CustomNativeEventListener eventListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setAppPrice(double appPrice) {
        this.appPrice = appPrice;
    }

    public double getAppPrice() {
        return appPrice;
    }

    public void setImageUrlList(List<String> imageUrlList) {
    }

    public void setAdLogoView(View adLogoView) {
    }

    public void setIconImageUrl(String iconImageUrl) {
    }

    public void setAdAppInfo(ATAdAppInfo adAppInfo) {
    }

    public void setVideoDuration(double videoDuration) {
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    public String getCallToActionText() {
        return callToActionText;
    }

    public void setNativeEventListener(CustomNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void notifyAdImpression() {
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
    }

    public void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    public void notifyAdVideoStart() {
        if (eventListener != null) {
            eventListener.onAdVideoStart();
        }
    }

    public void notifyAdVideoEnd() {
        if (eventListener != null) {
            eventListener.onAdVideoEnd();
        }
    }

    /** Binds the ad to the host's view; the adapter does the work. */
    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
    }

    /** The view that plays the ad's media, or null when it has none. */
    public View getAdMediaView(Object... object) {
        return null;
    }

    public void destroy() {
        eventListener = null;
    }
}
