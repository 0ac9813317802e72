/*
 * Renders an AdsObject into the banner's linear layout and drives its show reporting. UpdateView
 * stamps and configures the ad, rejects non-native or errored ads, and skips an ad object already
 * shown unless it is flagged force_update. It then draws through either a preloaded web view or a
 * JSON style. Without feature 100010 the show is reported at once. With that feature, a
 * BannerViewMonitor attached after drawing reports the show on the first visible moment and then
 * unregisters itself.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.ClickReporter;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.NativeMaterial;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.TouchTracker;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.preload.HtmlPreloader;
import com.telrono.overseas.advlib.__remote__.ui.banner.impadbanner.BannerAdPreparer;
import com.telrono.overseas.advlib.__remote__.ui.banner.impadbanner.BaseBannerView;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerViewBuilder;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.cache.JsonStyleCache;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.DownloadBar2;
import com.telrono.overseas.advlib.__remote__.ui.elements.DownloadBar;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

import java.util.Map;

public class _imp_adbanner extends BaseBannerView {
    /**
     * Holds the download bar found in a JSON-built view; it is handed to doClick so clicks can
     * reach it.
     */
    private View specialSign = null;
    /**
     * Compared by identity in needUpdate to skip redrawing the same ad object.
     */
    private AdsObject lastAdsObject_ref = null;
    private BannerViewMonitor.ShowCallback onShowCallback;
    private BannerViewMonitor adBannerMonitorNew;



    public _imp_adbanner(LinearLayout layout) {
        super(layout);


    }

    private boolean materialCorrect(AdsObject adsObject) {
        String error;
        // Only material_type 1 is accepted.
        if (adsObject.material_type != 1) {

            {
                LogUtils.error("ADBanner", "Only supports native material!");
                return false;
            }
        }
        // Any non-empty last error rejects the ad.
        if (!TextUtils.isEmpty((error = adsObject.getLastError()))) {
            LogUtils.error("ADBanner", "AD ERROR = '" + error + "'");
            return false;
        }
        return true;
    }

    private void setAdsobjectParams(AdsObject adsObject) {
        adsObject.setTime(System.currentTimeMillis());
        adsObject.setInLandPage(false);
        adsObject.setPlayType(AdStateHolder.adTypeOne);
        adsObject.setStateListenerSet(stateListenerSet);
        adsObject.setAdStateListener(adStateListener);
        NativeMaterial material = adsObject.native_material;
        if (material != null) {
            // A stashed page_index overrides the material's own value, which is kept as the
            // default, and the result is also sent as a page-index header.
            material.page_index = adsObject.getStash("page_index", material.page_index);
            adsObject.addHeader("page-index", adsObject.native_material.page_index + "");
        }


    }

    /**
     * Example: UpdateView(a) draws and a second UpdateView(a) is skipped. After
     * putStash("force_update", true), the next UpdateView(a) draws and clears the flag, so a
     * fourth call is skipped again.
     */
    private boolean needUpdate(AdsObject adsObject) {
        if (lastAdsObject_ref == adsObject &&
                !adsObject.getStash("force_update", false)) {
            return false;
        }

        if (adsObject.getStash("force_update", false)
        ) {
            adsObject.putStash("force_update", false);// 重置信号量
        }
        lastAdsObject_ref = adsObject;
        return true;
    }

    private void drawBanner(AdsObject adsObject) {
        ((ViewGroup) linearLayout).removeAllViews();
        try {

            ((View) linearLayout).setOnTouchListener(TouchTracker.newTouchListener());
            View.OnClickListener onClickListener = initClickListener(adsObject);


            Map<String, View.OnClickListener> listenerMap = new CollectionBuilders.MapBuilder<String, View.OnClickListener>()
                    .append("onClick", onClickListener)
                    .getMap();
            int adType = adsObject.getAdType();
            // Ad type 6 looks its style up offline, and other types use findStyleForAd. A null
            // material yields no style.
            JsonStyleBean styleBean = adType == 6 ? (adsObject.native_material == null ? null : JsonStyleCache.findStyleOffline(adsObject)) : (adsObject.native_material == null ? null : JsonStyleCache.findStyleForAd(adsObject));
            LogUtils.info("MultiAdObject: style:", adsObject.style_id + "type:" + adsObject.native_material.type);
            // Interaction type 2 skips HTML preloading of the click URL.
            if (adsObject.getInteractionType() != 2) {
                HtmlPreloader.getInstance().preload(
                        adsObject.getNativeMaterial().c_url,
                        adsObject.getExpFeature(),
                        adsObject.getNativeMaterial().site_id
                );
            }

            // Feature 791661 takes the web path. Without it and without a style, nothing is added,
            // yet isSdkRender is still set to true.
            if (adsObject.hasExpFeature("791661")) {
                drawBannerWithWeb(adsObject);
            } else if (styleBean != null) {
                drawBannerByJson2View(adsObject, listenerMap, styleBean);
            }
            adsObject.putStash("isSdkRender", true);
        } catch (Throwable throwable) {
            // Any failure during drawing leaves renderSucces at 0.
            renderSucces = 0;
            throwable.printStackTrace();
        }

    }

    private View.OnClickListener initClickListener(final AdsObject adsObject) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View clickSource) {
                // Event 0 is raised before the click is handed to the ad.
                callbackonADEventTriggered(0, new Bundle());

                adsObject.doClick(((View) linearLayout).getContext(), clickSource, (DownloadBar) specialSign, null);

            }
        };
        return onClickListener;
    }

    private void drawBannerByJson2View(AdsObject adsObject, Map<String, View.OnClickListener> listenerMap, JsonStyleBean styleBean) {
        BannerViewBuilder builder = new BannerViewBuilder(((View) linearLayout).getContext(), adsObject, listenerMap);
        View decorView = builder.buildView(styleBean);
        // Only interaction type 2 searches the built view for a download bar.
        if (adsObject.native_material.getInteractionType() == 2) {
            DownloadBar2 downloadBar = builder.findDownloadBar();
            if (downloadBar != null) {
                specialSign = downloadBar;
            }
        }

        builder.adjustHeight(linearLayout);

        ((ViewGroup) linearLayout).addView(decorView);
        // The whole container becomes clickable unless draw_command is BOTTOMING_DRAW or feature
        // 640421 is present.
        if (!"BOTTOMING_DRAW".equals(adsObject.getStash("draw_command"))
                && !adsObject.hasExpFeature("640421")
        ) {
            ((View) linearLayout).setOnClickListener(listenerMap.get("onClick"));
        }
    }

    private void drawBannerWithWeb(final AdsObject adsObject) {
        View view;
        // A web view cached on the ad is reused; otherwise one is opened and stored on the ad for
        // later draws.
        view = adsObject.preloadWebView;
        if (view == null) {
            view = HtmlPreloader.getInstance().openAd(adsObject);
            adsObject.preloadWebView = view;
        }
        if (view != null) {

            ((ViewGroup) linearLayout).addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickSource) {
                    if (adsObject != null) {
                        adsObject.onClickedReport();
                    }
                    if (clickSource != null) {
                        // Dropping the listener means the click report fires once per web view.
                        clickSource.setOnClickListener(null);
                    }
                }
            });
        }
    }

    /**
     * Sets up only with feature 100010. While the callback and monitor exist, later ads return here
     * and keep both bound to the earlier ad; both are cleared once its show has been reported.
     */
    private void addADBannerMonitor(final AdsObject adsObject) {
        if (onShowCallback != null && adBannerMonitorNew != null
        ) {
            return;
        }
        if (adsObject.hasExpFeature("100010")) {
            onShowCallback = new BannerViewMonitor.ShowCallback() {
                @Override
                public void onShow() {
                    try {
                        // Reports the show, then unregisters the scroll, attach and layout
                        // listeners. The layout listener removal needs API 16. Failures are
                        // swallowed so the fields below are still cleared.
                        executeShowReport(adsObject);
                        //注销监听
                        ((View) linearLayout).getViewTreeObserver().removeOnScrollChangedListener(adBannerMonitorNew);
                        if (((ViewGroup) linearLayout).getChildCount() > 0) {
                            ((ViewGroup) linearLayout).getChildAt(0).removeOnAttachStateChangeListener(adBannerMonitorNew);
                        }
                        if (Build.VERSION.SDK_INT >= 16) {
                            ((View) linearLayout).getViewTreeObserver().removeOnGlobalLayoutListener(adBannerMonitorNew);
                        }
                    } catch (Throwable throwable) {

                    }
                    // Clearing both fields lets the next ad with 100010 set up a fresh monitor.
                    onShowCallback = null;
                    adBannerMonitorNew = null;

                }
            };

            // Registered on the layout's tree observer. The attach listener goes on the first
            // child only if drawing produced one.
            adBannerMonitorNew = new BannerViewMonitor(adsObject, linearLayout, onShowCallback);
            ((View) linearLayout).getViewTreeObserver().addOnScrollChangedListener(adBannerMonitorNew);
            ((View) linearLayout).getViewTreeObserver().addOnGlobalLayoutListener(adBannerMonitorNew);


            if (((ViewGroup) linearLayout).getChildCount() > 0) {
                ((ViewGroup) linearLayout).getChildAt(0).addOnAttachStateChangeListener(adBannerMonitorNew);
            }
        }

    }

    @Override
    public void UpdateView(AdsObject adsObject) {
        ((View) linearLayout).setTag(adsObject.getSearchID());
        setAdsobjectParams(adsObject);
        BannerAdPreparer.preloadImages(adsObject);

        if (!materialCorrect(adsObject)) {
            // Each rejection is logged through reportClickNoShow with its reason.
            ClickReporter.reportClickNoShow(adsObject, "materialCorrect");

            return;
        }
        if (!needUpdate(adsObject)) {
            ClickReporter.reportClickNoShow(adsObject, "needUpdate");

            return;
        }
        // With feature 100010 the show report is deferred to the visibility monitor.
        if (!adsObject.hasExpFeature("100010")) {// 如果不监听曝光，则直接上报展示
            executeShowReport(adsObject);
        }

        drawBanner(adsObject);
        // Runs after drawing so a first child exists to receive the attach listener.
        addADBannerMonitor(adsObject);
        ClickReporter.reportBadCase(adsObject);
    }

    public void executeShowReport(@NonNull AdsObject adsObject) {
        // The call is logged first. The shown callback and exposure report run only when a layout
        // exists.
        ClickReporter.reportClickNoShow(adsObject, "executeShowReport" ,  "linearLayout=" + linearLayout , "feature=" + adsObject.getExpFeature());
        if (linearLayout != null) {
            callbackonADShown();
            BannerAdPreparer.reportExposure(linearLayout, adsObject);
        }
    }


}
