/*
 * Reloads a banner ad on a timer while the banner stays on screen. setupRefresh reads a per-slot
 * interval from ExperimentManager. When that interval is positive, it wraps the banner in a
 * RefreshMonitorView whose one-second ticks reach onTick2. Every refreshInterval ticks, onTick2
 * sends a new request copied from the original AdRequestParam. The refreshing flag is set before
 * the request and cleared in both load callbacks, so ticks that arrive while a request is in
 * flight are ignored. Each outcome goes to the state listener as event 22, with status 1 for a
 * loaded ad and 0 for a failure.
 */
package com.telrono.overseas.advlib.__remote__.ui.refresh;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.MultiNetUtils;

public class AdRefreshHelper {

    private static final String LOG_TAG = "AdRefreshHelper";
    /**
     * Supplies the context for the monitor view and is the view each refreshed ad is bound into.
     */
    private final ViewGroup container;

    private final AdRequestParam requestParam;

    private final IMultiAdObject.ADEventListener eventListener;

    private final IMultiAdObject.ADStateListener stateListener;

    /**
     * Read once in setupRefresh; onTick2 is reachable only through the wrapper built when this is
     * positive, so its modulo never divides by zero.
     */
    private int refreshInterval;
    private int tickCount = 0;

    private boolean refreshing = false;

    public AdRefreshHelper(ViewGroup adViewContainer,
                           AdRequestParam requestParam,
                           IMultiAdObject.ADEventListener eventListener,
                           IMultiAdObject.ADStateListener stateListener) {
        this.container = adViewContainer;
        this.requestParam = requestParam;
        this.eventListener = eventListener;
        this.stateListener = stateListener;
    }

    /**
     * The returned monitor, not inner, is what setupRefresh hands back, so that is the view the
     * caller must add.
     */
    private ViewGroup wrapWithMonitor(ViewGroup inner) {
        RefreshMonitorView monitorView = new RefreshMonitorView(((View)container).getContext(), inner);
        monitorView.setCallback(new TimerHelper.TickListener() {

            @Override
            public void onTick(int time) {
                onTick2(time);
            }
        });
        return monitorView;
    }


    private void onTick2(int time) {
        if (refreshing) return;
        // The pre-increment puts the first refresh on tick refreshInterval: with 30, ticks 1 to 29
        // pass and tick 30 gives 30 % 30 == 0.
        if (++tickCount % refreshInterval == 0) {
            refreshAd();

            tickCount = 0;
            LogUtils.debug(LOG_TAG, "refreshAdIfNeed --->> time = " + time + " ; intervalTime = " + tickCount);
        }
    }

    /**
     * Setting the flag before the request makes ticks during the load return early instead of
     * starting a second request.
     */
    private void refreshAd() {
        refreshing = true;
        MultiNetUtils.requestAd(buildAdRequest());
    }

    /**
     * Every setting is copied from the original parameters except the load listener, which is
     * replaced so results come back here; the same slot, type and sizes are requested each time.
     */
    private AdRequestParam buildAdRequest() {
        return new AdRequestParam.Builder()
                .adslotID(requestParam.getAdslotID())
                .adType(requestParam.getAdType())
                .adCount(requestParam.getAdCount())
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        LogUtils.debug(LOG_TAG, "onADLoaded --->> ");
                        showLoadedAd(adObject);

                        refreshing = false;
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        LogUtils.debug(LOG_TAG, "onADLoaded --->> " + reason);
                        notifyAdFailed(reason);

                        // Cleared on failure too, otherwise ticks would stay ignored and no later
                        // refresh would ever be tried.
                        refreshing = false;
                    }

                })
                .adViewContainer(requestParam.getAdViewContainer())
                .setCtx(requestParam.getCtx())
                .adRewardVideoListener(requestParam.getAdRewardVideoListener())
                .bannerSize(requestParam.getBannerWidth(), requestParam.getBannerHeight())
                .expectedPicSize(requestParam.getExpectedPicWidth(), requestParam.getExpectedPicHeight())
                .extraBundle(requestParam.getExtraBundle())
                .build();
    }

    private void showLoadedAd(IMultiAdObject adObject) {
        // A null result shows nothing and sends no event, but the caller still clears refreshing.
        if (adObject == null) return;

        // The new ad is bound into the original container, not into the monitor wrapper. Its
        // state listener is set first: bindView on the main thread renders at once.
        adObject.setADStateListener(stateListener);
        adObject.bindView(container, eventListener);
        // Only reports when a state listener exists; the Bundle carries the new ad's request id
        // and source along with status 1.
        if (stateListener != null) {
            Bundle params = new Bundle();
            params.putInt("status", 1);
            params.putString("requestId", adObject.getRequestId());
            params.putString("adSrc", adObject.getAdSrc());
            stateListener.onAdEvent(22, params);
        }
    }

    private void notifyAdFailed(String reason) {
        if (stateListener != null) {
            Bundle params = new Bundle();
            params.putInt("status", 0);
            params.putString("errorMsg", reason);
            stateListener.onAdEvent(22, params);
        }
    }

    public ViewGroup setupRefresh(ViewGroup banner) {
        // Returns the banner unchanged when any input is null or the slot's interval is zero or
        // negative, so in those cases no refresh ever runs.
        if (requestParam == null || container == null || banner == null) {
            return banner;
        }
        String adslotID = requestParam.getAdslotID();
        refreshInterval = ExperimentManager.getInstance().getRefreshInterval(adslotID);
        LogUtils.debug(LOG_TAG, "autoRefreshTime --->>  " + refreshInterval);

        if (refreshInterval > 0) {
            return wrapWithMonitor(banner);
        } else {
            return banner;
        }
    }

}
