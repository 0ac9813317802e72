package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.eventlistener;

import android.content.Context;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.IView;

/**
 * Makes the click listeners of the click types that BannerViewBuilder does not bind itself.
 */
public final class ClickListenerFactory {

    private ClickListenerFactory() {
    }

    /**
     * For a template node: the app information pages open their URL, "donothing" swallows the
     * click, and the landing type and any other type run the ad click. The node's ad is used, or
     * the builder's when the node has none.
     */
    public static View.OnClickListener create(String clickType, IView node, View targetView, BannerViewBuilder builder) {
        AdsObject adsObject = node != null && node.getAdsObject() != null ? node.getAdsObject()
                : (builder != null ? builder.getAdsObject() : null);
        Context context = targetView.getContext();
        if (EventTypes.DO_NOTHING.equals(clickType)) {
            return new ClickListeners.NoOpClickListener();
        }
        if (EventTypes.DISLIKE.equals(clickType)) {
            return new ClickListeners.DislikeClickListener(context, adsObject);
        }
        if (EventTypes.APP_PRIVACY.equals(clickType)) {
            return new ClickListeners.PageClickListener(context, adsObject, adsObject != null ? adsObject.getPrivacyProtocolUrl() : null);
        }
        if (EventTypes.APP_PERMISSION.equals(clickType)) {
            return new ClickListeners.PageClickListener(context, adsObject, adsObject != null ? adsObject.getPermissionProtocolUrl() : null);
        }
        if (EventTypes.APP_FUNCTION.equals(clickType)) {
            return new ClickListeners.PageClickListener(context, adsObject, adsObject != null ? adsObject.getAppFunctionUrl() : null);
        }
        View rootView = targetView.getRootView();
        return new ClickListeners.LandingClickListener(context, rootView, adsObject);
    }

    /**
     * PAGE opens the ad's page: h5_url for download ads (interaction type 2), else c_url. Returns
     * null without an ad or its material.
     */
    public static View.OnClickListener create(ClickEventType type, Context context, AdsObject adsObject) {
        if (adsObject == null || adsObject.native_material == null) {
            return null;
        }
        if (type == ClickEventType.PAGE) {
            NativeMaterial material = adsObject.native_material;
            String url = material.interaction_type == 2 ? material.h5_url : material.c_url;
            return new ClickListeners.PageClickListener(context, adsObject, url);
        }
        return null;
    }
}
