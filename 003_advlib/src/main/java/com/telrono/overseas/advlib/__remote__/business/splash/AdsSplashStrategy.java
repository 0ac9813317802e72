/*
 * Drives splash interaction features from one ad object. Each flag is true only when the ad is
 * present and carries a particular experiment feature id; otherwise it is false, as in the default
 * strategy. Swipe progress and twist completion are treated as a click: the ad's state listeners
 * are notified first, and then the download chain or the twist bind runs. collectExpFeatures maps
 * four feature ids to the numbers 1 to 4, and may first strip those ids from the ad. The ad object
 * is shared mutable state, and setAdsObject replaces it for all later calls.
 */
package com.telrono.overseas.advlib.__remote__.business.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain.DownloadChain;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.helper.TouchTracker;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.ui.elements.CommonCountdownView;
import com.telrono.overseas.advlib.__remote__.ui.elements.SplashScrollView;
import com.telrono.overseas.advlib.__remote__.ui.elements.twist.BaseTwistLayout;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdsSplashStrategy extends DefaultSplashStrategy {

    /**
     * May be null. Every flag query below checks it, so without an ad they all return false.
     * getCountdownSeconds instead returns -1, and createCountdownView still passes the null ad on.
     */
    private AdsObject adsObject;

    public AdsSplashStrategy(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }


    @Override
    public void bindView(View viewRoot) {
        // Listeners hear event 0 before the twist bind runs. SplashTwistListener calls this method
        // when a twist completes.
        notifyClick();
        BaseTwistLayout.bind(adsObject, viewRoot, null, false);
    }

    /**
     * A swipe or twist stands for a click: every state listener of the ad gets event 0 before the
     * click itself is handled, as for a tap on the bottom card (SplashAdBuilder.bindBottomCard).
     */
    private void notifyClick() {
        // Nothing is notified when either the ad or its listener list is null.
        List<ICliUtils.BannerStateListener> listeners = adsObject != null ? adsObject.getStateListenerSet() : null;
        if (listeners != null) {
            for (ICliUtils.BannerStateListener listener : listeners) {
                listener.onADEventTriggered(0, null);
            }
        }
    }

    @Override
    public void onSwipeProgress(View viewRoot, float progress, int trackingValue) {
        // 上滑加载落地页
        if (adsObject != null) {
            // Listeners are notified before the chain runs, so they see the click event ahead of
            // any navigation or download.
            notifyClick();
            // A fresh chain is built for each swipe, and its steps are added in this order. The
            // click URL is computed twice from the touch data recorded on viewRoot, once for the
            // H5 jump and once for the download step.
            new DownloadChain.DownloadChainBuilder()
                    .addAdsObject(adsObject)
                    .addHandleDeepLink()
                    .addJumpToTargetH5(viewRoot.getContext(), adsObject.getClickUrl(TouchTracker.collectTouchData(viewRoot)), false)
                    .addJumpDownLoadH5()
                    .addJumpMiniAppH5()
                    .addGeneratePositionMap(ViewUtils.buildTouchParams(adsObject))
                    .addStartDownload(viewRoot.getContext(), null, adsObject.getClickUrl(TouchTracker.collectTouchData(viewRoot)))
                    .build()
                    .execute(viewRoot);
            // Reported after the chain has run, with the caller's progress and tracking value.
            // SplashSwipeListener always passes MODE_NORMAL (0).
            SplashScrollView.reportSwipeClick(adsObject.getAdslotId(), adsObject.getSearchID(), progress, trackingValue);
        }
    }

    @Override
    public CommonCountdownView createCountdownView(Context context, int duration, int style, AdRequestParam requestParam,
                                                   boolean continueButton, CommonCountdownView.CountdownListener listener) {
        // The fixed-countdown variant takes no style or request param. The other branch passes
        // both, plus the ad.
        if (isCountdownFixed()) {
            return CommonCountdownView.createContinueButton(context, duration, continueButton, adsObject, listener);
        } else {
            return CommonCountdownView.createCountdownForAd(context, duration, style, requestParam, continueButton, adsObject, listener);
        }
    }

    @Override
    public boolean isTwistEnabled() {
        // Each of these flags is a single feature-id check on the ad. SplashAdBuilder reads them
        // to decide which overlay layers to add.
        return adsObject != null && adsObject.hasExpFeature("904827");

    }

    @Override
    public boolean isTwistAlternate() {
        return adsObject != null && adsObject.hasExpFeature("904828");
    }

    @Override
    public boolean isSwipeHidden() {
        return adsObject != null && adsObject.hasExpFeature("901611");
    }

    @Override
    public boolean isLinkJumpEnabled() {
        return adsObject != null && adsObject.hasExpFeature("901612");

    }

    @Override
    public boolean isSwipeEnabled() {
        return adsObject != null && adsObject.hasExpFeature("565980");
    }

    @Override
    public String getTemplateUrl() {
        // The empty string tells SplashAdBuilder to skip the template layer. It is returned both
        // without an ad and without feature 697124.
        if (adsObject != null && adsObject.hasExpFeature("697124")) {
            return adsObject.getTemplateUrl();
        }
        return "";
    }

    @Override
    public boolean isCompactSwipe() {
        // Requires 904827 as well, the same id isTwistEnabled checks, so compact swipe is never
        // true while twist is disabled.
        return adsObject != null && adsObject.hasExpFeature("567451") && adsObject.hasExpFeature("904827");
    }

    @Override
    public Set<Integer> getExpFeatureIds() {
        return collectExpFeatures(adsObject);
    }

    @Override
    public boolean isFullScreenAd() {
        return adsObject != null && adsObject.hasExpFeature("640421");
    }


    @Override
    public boolean isCountdownFixed() {
        return adsObject != null && adsObject.hasExpFeature("791661");
    }

    @Override
    public int getCountdownSeconds() {
        // Returns -1 without an ad. In the normal countdown path SplashAdBuilder turns a negative
        // value into 5 seconds; in fixed mode it gives no show delay.
        return adsObject != null ? adsObject.getCountDownTime() : -1;
    }

    @Override
    public boolean isTimeOverHandled() {
        return adsObject != null && adsObject.hasExpFeature("838819");
    }

    @Override
    public boolean isExtraClickEnabled() {
        return adsObject != null && adsObject.hasExpFeature("838820");
    }

    public static Set<Integer> collectExpFeatures(AdsObject adsObject) {
        Set<Integer> expFeatures = new HashSet<>();
        if (adsObject != null) {
            // Strips ids only when all four hold: the ad has native material, it has feature
            // 687711, ViewUtils.isAppAvailable is false, and feature_id is non-empty.
            if (adsObject.native_material != null
                    && adsObject.hasExpFeature("687711")
                    && !ViewUtils.isAppAvailable(AndroidUtils.getAppContext(), adsObject)
                    && !TextUtils.isEmpty(adsObject.feature_id)) {
                // Each of the four ids tested below is replaced by 0 wherever it appears. The
                // result is written to both feature_id and native_material, so the change stays on
                // the ad for later calls.
                adsObject.feature_id = adsObject.feature_id
                        .replace("207660", "0")
                        .replace("341279", "0")
                        .replace("283597", "0")
                        .replace("358436", "0");
                LogUtils.info("stopAuto", "移除摇一摇功能号，  移除后功能号：" + adsObject.feature_id);
                adsObject.native_material.setFeatureId(adsObject.feature_id);
            }
            // Mapping is 207660→1, 341279→2, 283597→3, 358436→4. For example, an ad with 207660
            // and 358436 yields {1, 4}, and a null ad yields an empty set.
            if (adsObject.hasExpFeature("207660")) {
                expFeatures.add(1);
            }
            if (adsObject.hasExpFeature("341279")) {
                expFeatures.add(2);
            }
            if (adsObject.hasExpFeature("283597")) {
                expFeatures.add(3);
            }
            if (adsObject.hasExpFeature("358436")) {
                expFeatures.add(4);
            }
        }
        return expFeatures;
    }
}
