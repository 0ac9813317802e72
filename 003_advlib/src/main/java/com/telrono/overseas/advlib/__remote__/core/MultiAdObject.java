/*
 * Wraps one chosen ad (an AdSlotRequest turned into a platform AdConvertor) and shows it as a
 * reward video, banner, interstitial, splash or bound native view. Each public show call runs the
 * same steps in order: prepare, a check that a convertor exists, the frequency limit check,
 * speed-mode handling, and finally a do-show method that posts the platform call to the main
 * thread. In speed mode (bean index 1), a newer ad from AdDataManager may replace the current one.
 * WaitAdReadyRunnable then polls until it is ready, and if it never is, a ReadyAdSnapshot of the
 * previous ready ad is restored. resultBean, adConvertor, iCliBundleList and mCachedTime are
 * shared state that the refresh and restore paths replace together. destroy sets isDestroyed,
 * which each posted runnable checks before acting, and cancels any pending readiness check.
 */
package com.telrono.overseas.advlib.__remote__.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.__remote__.ui.refresh.AdRefreshHelper;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.BannerStyleResolver;
import com.telrono.overseas.advlib.__remote__.utils.CollectionUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.reflect.ReflectUtils;
import com.telrono.overseas.advlib.core.AdExtra;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.trdparty.unionset.common.AdConvertor;
import com.telrono.overseas.advlib.trdparty.unionset.common.IAdConvertor;
import com.telrono.overseas.advlib.trdparty.unionset.common.InteractionAdAutoManager;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdDataManager;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdLimitManager;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdPlatformManager;
import com.telrono.overseas.advlib.trdparty.unionset.manager.AdSpeedManager;
import com.telrono.overseas.advlib.trdparty.unionset.manager.CachePoolManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.utils.ValueUtils;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class MultiAdObject extends AbstractMultiAd {
    private static final String TAG = "MultiAdObject";
    /**
     * Source of the slot id and ad type and of the host's extra bundle; final, though some paths
     * still read it behind a null check.
     */
    final AdRequestParam requestParam;
    /**
     * Kept so that a convertor built later by refreshAdConvertor gets the same listener, and read
     * at show time by BannerStateEvents and ShowInteractionRunnable.
     */
    IMultiAdObject.ADStateListener mAdStateListener;
    /**
     * Platform adapter for resultBean. It is null when there is no bean or createConvertor yields
     * none, and then each show method returns early. refreshAdConvertor and restoreAdSnapshot
     * replace it.
     */
    AdConvertor adConvertor;
    /**
     * Ad data this object shows; its index selects speed mode and its slot id keys the frequency
     * limit checks.
     */
    AdSlotRequest resultBean;
    /**
     * Set by the playId overloads and copied onto the convertor before each show when not empty;
     * it stays set for later shows.
     */
    String mPlacementId;
    /**
     * Container of the last render or bind; only cleared by destroy.
     */
    ViewGroup mAdViewContainer;
    /**
     * The ready ad saved just before a speed-mode refresh, restored if the new ad never becomes
     * ready. Cleared once the new ad is ready, after a fallback, or on destroy.
     */
    ReadyAdSnapshot speedModePreviousReadyAdSnapshot;
    /**
     * Volatile because the main thread and the business handler read it while destroy may run on
     * another thread.
     */
    volatile boolean isDestroyed;

    /**
     * Holds the single pending readiness check so destroy can take it off the business handler;
     * each check clears itself when it runs.
     */
    private final AtomicReference<Runnable> waitAdReadyRunnable = new AtomicReference<>();

    /**
     * Milliseconds between readiness checks; with 10 checks the wait lasts about 10 × 200 = 2000
     * ms before the fail runnable runs.
     */
    private static final long READY_CHECK_INTERVAL = 200;
    private static final int READY_MAX_CHECK_COUNT = 10;

    /**
     * Only the host's non-empty reward_des string is copied into the bundle's tbundle; no other
     * host extra is merged. Callers pass a bundle they have already checked is not null.
     */
    public void addExtParams(ICliBundle bundle) {
        Bundle extraBundle = requestParam.getExtraBundle();// 外层宿主设置进来的进行合并
        if (extraBundle != null) {
            String reward_des = extraBundle.getString("reward_des");
            if (!TextUtils.isEmpty(reward_des)) {
                bundle.tbundle.putString("reward_des", reward_des);
            }
        }
    }

    /**
     * Banner created by the latest renderBindView; each render overwrites it, so getAdBanner
     * returns the newest one.
     */
    private ADBanner adBanner;

    /**
     * The state listener of the shown banner (ShowBannerRunnable); the banner holds it weakly.
     */
    private IMultiAdObject.ADStateListener bannerStateListener;

    /**
     * Stored so that refreshAdConvertor can give the same listener to a newly built convertor.
     */
    private IMultiAdObject.RevenueListener mRevenueListener;

    /**
     * Bundles read from the convertor; the first one becomes the convertor's cli bundle.
     */
    private List<ICliBundle> iCliBundleList;

    /**
     * Kept so refreshAdConvertor can build a new convertor with the same extras.
     */
    private Map<String, AdExtra> mAdExtra;

    private IMultiAdObject.MediaStateListener mMediaStateListener;


    /**
     * Builds the convertor at once and prepares it. The style is applied to the native object
     * before the bundle list is read, the first bundle is set and extended, then init runs. Only
     * after that is the cache time stamped and the bidding result reported. If no convertor is
     * produced, all of these steps are skipped and the object stays empty.
     */
    public MultiAdObject(AdSlotRequest bean, AdRequestParam param, Map<String, AdExtra> mAdExtra) {
        this.requestParam = param;
        this.resultBean = bean;
        this.mAdExtra = mAdExtra;
        adConvertor = createConvertor(mAdExtra);
        if (adConvertor != null) {
            // 提前执行样式模版解析
            BannerStyleResolver.applyStyle(resultBean, adConvertor.getNativeAdObject(), requestParam);
            iCliBundleList = adConvertor.getCliBundleList();
            adConvertor.setCliBundle(convert2ICliBundle());
            if (adConvertor.getCliBundle() != null) {
                addExtParams(adConvertor.getCliBundle());
            }
            adConvertor.init();
            // Uses elapsedRealtime, so the timestamp is unaffected by wall-clock changes;
            // mCachedTime is inherited from AbstractMultiAd.
            mCachedTime = SystemClock.elapsedRealtime();
            LogUtils.info(TAG, adConvertor.getPlatformName() + " reportBiddingResult");
            adConvertor.reportBiddingResult();
        }
    }

    /**
     * 是否走速度模式
     * resultBean 为null 时也返回false
     */
    private boolean isSpeedMode() {
        // Index 1 selects the speed strategy; any other index, or no bean, takes the regular
        // highest-bid path.
        return resultBean != null && resultBean.getIndex() == 1;
    }

    /**
     * Path for ad type 2 from BindViewRunnable: the interstitial is shown with the container's
     * context and the stored state listener, then the show is reported for speed mode.
     */
    final void bindViewShowInteractionAd(ViewGroup mContentView, IMultiAdObject.ADEventListener mADEventListener) {
        if (isDestroyed) {
            return;
        }
        if (adConvertor != null) {
            LogUtils.info(TAG, adConvertor.getPlatformName() + " show bindView interaction");
            adConvertor.showBindViewInteraction(mContentView.getContext(), mADEventListener, mAdStateListener);
            reportBiddingToShow();
        }
    }

    /**
     * Uses the ad's own stored state listener as the banner's state listener.
     */
    final void renderBindView(final ViewGroup mAdContainer, final IMultiAdObject.ADEventListener mADEventListener) {
        renderBindView(mAdContainer, mADEventListener, mAdStateListener);
    }

    /**
     * The banner and its refresh tell their state events (close, refresh) to stateListener.
     */
    final void renderBindView(final ViewGroup mAdContainer, final IMultiAdObject.ADEventListener mADEventListener,
                              final IMultiAdObject.ADStateListener stateListener) {
        // Checked both before posting and inside the runnable, because destroy can run between the
        // two.
        if (isDestroyed) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                if (mAdContainer != null && adConvertor != null) {
                    // Local copy so the whole render works on one convertor even if a refresh
                    // replaces the field meanwhile.
                    AdConvertor convertor = adConvertor;
                    ViewGroup mAdView1 = null;
                    ICliBundle iCliBundle = null;
                    try {
                        adBanner = new ADBanner(mAdContainer.getContext(), null);
                        ((ViewGroup) adBanner).setClipChildren(false);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((View) adBanner).setLayoutParams(layoutParams);

                        // A failing listener setup is only logged; the render continues without
                        // it.
                        try {
                            adBanner.setADStateListener(stateListener);
                        } catch (Throwable e) {
                            LogUtils.error(TAG, "setADStateListener Throwable: " + e.getMessage());
                        }

                        mAdView1 = convertor.createBannerView(adBanner,mADEventListener);
                        iCliBundle = convertor.getCliBundle();
                        // The container is cleared only when both a view and a bundle exist;
                        // otherwise its old content stays and nothing is added.
                        if (mAdView1 != null && iCliBundle != null) {
                            mAdContainer.removeAllViews();
                            adBanner.UpdateView(iCliBundle);
                            try {
                                // Bind, wrap with refresh support, add, then report. A throw in
                                // any of these steps is logged and skips the remaining ones.
                                convertor.bindBannerView(adBanner, mAdView1, mADEventListener);
                                // 设置刷新时执行的回调方法
                                AdRefreshHelper dr = new AdRefreshHelper(mAdContainer, requestParam,mADEventListener, stateListener);
                                // setupRefresh returns the view to add, which replaces the bound
                                // view in mAdView1.
                                mAdView1 = dr.setupRefresh(mAdView1);
                                mAdContainer.addView(mAdView1);
                                reportBiddingToShow();
                            } catch (Throwable e) {
                                LogUtils.error(TAG, "ICliBundle Throwable: " + e.getMessage());
                            }
                        }
                    } catch (Throwable e) {
                        LogUtils.error(TAG, "adBanner渲染 Throwable: " + e.getMessage());
                    }
                    // Recorded whenever container and convertor were present, even if rendering
                    // threw.
                    mAdViewContainer = mAdContainer;
                }
            }
        });
    }

    /**
     * Banner广告转信息流展示
     */
    final void showBanner2Native(final ViewGroup mAdContainer, final IMultiAdObject.ADEventListener mADEventListener, final IMultiAdObject.ADStateListener mADStateListener) {
        // Runs the full banner show path (limit check, speed mode) and adapts its callbacks for
        // bindView. Close becomes event 2 with an empty Bundle on the given state listener,
        // exposure, click and failure go to the event listener, and the refresh callbacks do
        // nothing.
        onShowBanner(mAdContainer, new AdRequestParam.ADBannerListener() {

            @Override
            public void onAdClose() {
                if (mADStateListener != null) {
                    mADStateListener.onAdEvent(2, new Bundle());
                }
            }

            @Override
            public void onAdClick() {
                // adConvertor is read when the callback fires, so after a speed-mode refresh the
                // new platform name is logged.
                LogUtils.info(TAG, "banner转信息流 -- onAdClick：" + adConvertor.getPlatformName());
                if (mADEventListener != null) {
                    mADEventListener.onAdClick();
                }
            }

            @Override
            public void onADExposed() {
                LogUtils.info(TAG, "banner转信息流 -- onADExposed：" + adConvertor.getPlatformName());
                if (mADEventListener != null) {
                    mADEventListener.onADExposed();
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
                LogUtils.info(TAG, "banner转信息流 -- onAdFailed：" + adConvertor.getPlatformName() + " , errorMsg: " + errorMsg);
                if (mADEventListener != null) {
                    mADEventListener.onAdFailed(errorMsg);
                }
            }

            @Override
            public void onAdRefresh(Bundle bundle) {

            }

            @Override
            public void onAdRefreshFailed(String s) {

            }
        });
    }


    /**
     * Final step of showRewardVideo, called directly or later from the readiness wait or fallback.
     * The placement id is applied before posting, and the destroyed flag is checked again on the
     * main thread.
     */
    private void doShowRewardVideo(final Activity activity, final AdRequestParam.ADRewardVideoListener callback) {
        if (isDestroyed || adConvertor == null) {
            return;
        }
        if (ValueUtils.isStringNotEmpty(mPlacementId)) {
            adConvertor.setPlacementId(mPlacementId);
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    return;
                }
                LogUtils.info(TAG, adConvertor.getPlatformName() + " showRewardVideo");
                adConvertor.showRewardVideo(activity, callback);
                reportBiddingToShow();
            }
        });
    }

    /**
     * Switches to a newer speed-mode ad. The new convertor receives the placement id and the
     * revenue, state and media listeners stored so far, since those were given only to the old
     * one. Then the constructor's setup is repeated in the same order. If no convertor results,
     * resultBean already points at the new bean; isCacheAdInfoEntity then tries the snapshot
     * fallback.
     */
    private void refreshAdConvertor(AdSlotRequest bean) {
        if(bean == null){
            LogUtils.error(TAG, "refreshAdConvertor bean is null!");
            return;
        }
        this.resultBean = bean;
        adConvertor = createConvertor(mAdExtra);
        if (adConvertor != null) {
            if (ValueUtils.isStringNotEmpty(mPlacementId)) {
                adConvertor.setPlacementId(mPlacementId);
            }
            if (mRevenueListener != null) {
                adConvertor.setRevenueListener(mRevenueListener);
            }
            if (mAdStateListener != null) {
                adConvertor.setADStateListener(mAdStateListener);
            }
            if (mMediaStateListener != null) {
                adConvertor.setMediaStateListener(mMediaStateListener);
            }

            BannerStyleResolver.applyStyle(resultBean, adConvertor.getNativeAdObject(), requestParam);
            iCliBundleList = adConvertor.getCliBundleList();
            adConvertor.setCliBundle(convert2ICliBundle());
            if (adConvertor.getCliBundle() != null) {
                addExtParams(adConvertor.getCliBundle());
            }
            adConvertor.init();
            mCachedTime = SystemClock.elapsedRealtime();
            LogUtils.info(TAG, adConvertor.getPlatformName() + " reportBiddingResult");
            adConvertor.reportBiddingResult();
        }
    }

    /**
     * Same guards as the other do-show methods; ShowBannerRunnable does the rendering on the main
     * thread.
     */
    private void doShowBanner(final ViewGroup mAdContainer, final AdRequestParam.ADBannerListener callback) {
        if (isDestroyed || adConvertor == null) {
            return;
        }
        if (ValueUtils.isStringNotEmpty(mPlacementId)) {
            adConvertor.setPlacementId(mPlacementId);
        }
        ThreadUtils.runOnMainThread(new ShowBannerRunnable(this, mAdContainer, callback));
    }

    /**
     * ShowInteractionRunnable checks the activity and forwards close events to the interstitial
     * callback.
     */
    private void doShowInteractionAd(final Activity activity, final AdRequestParam.ADInteractionListener callback) {
        if (isDestroyed || adConvertor == null) {
            return;
        }
        if (ValueUtils.isStringNotEmpty(mPlacementId)) {
            adConvertor.setPlacementId(mPlacementId);
        }
        ThreadUtils.runOnMainThread(new ShowInteractionRunnable(this, activity, callback));
    }

    /**
     * Unlike the other show paths, this one also guards the posting itself with a try block.
     */
    private void doShowSplashView(final ViewGroup container, final IMultiAdObject.SplashEventListener callback) {
        if (isDestroyed || adConvertor == null) {
            return;
        }
        if (ValueUtils.isStringNotEmpty(mPlacementId)) {
            adConvertor.setPlacementId(mPlacementId);
        }
        LogUtils.info(TAG, adConvertor.getPlatformName() + " showSplashAd");
        // If posting throws, the stack trace is printed and the callback gets onAdSkip instead of
        // a show.
        try {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyed) {
                        return;
                    }
                    adConvertor.showSplashView(container, callback);
                    reportBiddingToShow();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onAdSkip();
            }
        }
    }

    /**
     * Reports the show to bidding only in speed mode; every show path calls it right after the
     * platform show call.
     */
    final void reportBiddingToShow() {
        if (isSpeedMode() && adConvertor != null) {
            adConvertor.reportBiddingToShow();
        }
    }

    /**
     * 生成广告convertor
     */
    private AdConvertor createConvertor(Map<String, AdExtra> adExtra) {
        // Without a bean there is nothing to select. Otherwise AdPlatformManager picks the adapter
        // from the bean, the request and the extras; callers treat a null result as no ad.
        if (resultBean == null) {
            return null;
        }
        return AdPlatformManager.getInstance().selectPlatformAd(resultBean, requestParam, adExtra);
    }


    /**
     * 速度模式下的展示处理
     * true-已处理（等待广告 ready 或已回调错误），调用方不再展示
     * false-继续走常规展示流程
     */
    final boolean handleSpeedModeShowIfNeed(String adTypeName, Runnable showRunnable, Object callback) {
        // 非速度模式 直接走常规出价高的展示逻辑
        if (!isSpeedMode()) {
            return false;
        }
        int adInfoEntity = isCacheAdInfoEntity(callback);
        if (adInfoEntity != -1 && adInfoEntity != -2) {
            return waitAdReadyIfNeed(adInfoEntity, adTypeName, showRunnable, callback);
        }
        LogUtils.error(TAG, "adInfoEntity is -1 | -2");
        return true;
    }

    /**
     * true-则说明满足条件，并回调错误了展示
     * false-不满足条件的情况下不回调
     */
    final boolean checkAllowShowAndHandle(Object callback) {
        // Without a slot id the limit is not checked and the show goes on.
        String playId = requestParam != null ? requestParam.getAdslotID() : "";
        if (TextUtils.isEmpty(playId)) {
            return false;
        }
        // Each caller gets here only with a convertor, which exists only after a non-null bean, so
        // resultBean is set.
        if (!AdLimitManager.getInstance().allowRequest(resultBean.getSlotId(), playId)) {
            LogUtils.debug(TAG, "频控展示限制命中，回收广告资源: " + playId, new Object[0]);
            // 回收广告资源
            try {
                // A blocked ad is returned to the pool it came from: speed mode puts it back in
                // AdDataManager, otherwise it goes back to CachePoolManager. This lets it be shown
                // later.
                if (isSpeedMode()) {
                    AdDataManager.getInstance().addAd(playId, resultBean);
                } else {
                    CachePoolManager.getInstance().addToCache(playId, resultBean);
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, "回收广告到缓存失败: " + e.getMessage());
            }
            // Code 1000003 is sent to the callback according to its type and reported on the
            // convertor; true makes the caller stop.
            errorMsg("1000003: Ad Show Limit", callback);
            return true;
        }
        return false;
    }

    /**
     * Returns a status code, not an entity: -1 not eligible, -2 refresh left no convertor and no
     * fallback, 0 show the current or restored ad, 1 a newer ad was installed.
     */
    private int isCacheAdInfoEntity(final Object callback) {
        // A snapshot left from an earlier show is dropped first, so a stale ad is never restored.
        speedModePreviousReadyAdSnapshot = null;
        String playId = requestParam.getAdslotID();
        // 校验展示资格
        if (!AdSpeedManager.getInstance().isRq(getRequestId())) {
            LogUtils.error(TAG, "不满足展示条件: Ad Show Error, Not meeting show conditions");
            errorMsg("1000004: Ad Show Error, Not meeting show conditions", callback);
            return -1;
        }
        // Taken before any refresh. Only a ready current ad is saved; otherwise it is null and no
        // fallback is possible.
        ReadyAdSnapshot previousReadyAdSnapshot = createReadyAdSnapshot();
        AdSlotRequest adInfoEntity;
        // 有重新请求 否则 直接展示第一次请求的数据
        if ((adInfoEntity = AdDataManager.getInstance().getAd(playId, getRequestId(), true)) != null && adInfoEntity != resultBean) {
            // The snapshot is kept only when an actual swap happens.
            speedModePreviousReadyAdSnapshot = previousReadyAdSnapshot;
            refreshAdConvertor(adInfoEntity);
            LogUtils.info(TAG, "刷新数据");
            if (adConvertor == null) {
                LogUtils.error(TAG, "速度模式: 刷新广告后 adConvertor 为空, 尝试降级展示旧广告");
                // With a previous ready ad, the old state is restored and 0 lets the caller show
                // it at once.
                if (fallbackToPreviousReadyAdIfNeed("show fallback ad")) {
                    return 0;
                }
                errorMsg("1000004: Ad Show Error, AdConvertor is null", callback);
                return -2;
            }
            return 1;
        }
        LogUtils.info(TAG, "不用刷新数据, 首次返回的就是价最高的");
        return 0;
    }

    /**
     * Only status 1 may wait. If the new convertor is already ready, the snapshot is dropped and
     * false lets the caller show now. Otherwise polling starts at count 0 and true stops the
     * caller, because the show then runs from WaitAdReadyRunnable. A destroyed object returns
     * true, so nothing is shown.
     */
    private boolean waitAdReadyIfNeed(int adInfoEntity, String adTypeName, Runnable showRunnable, Object callback) {
        if (isDestroyed) {
            return true;
        }
        if (adInfoEntity == 1 && adConvertor != null) {
            if (adConvertor.isReady()) {
                speedModePreviousReadyAdSnapshot = null;
            } else {
                waitAdReadyAndRun(showRunnable, new Runnable() {
                    @Override
                    public void run() {
                        notifyReadyTimeout(adTypeName, callback, showRunnable);
                    }
                }, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Null unless the current convertor reports ready, so only a showable ad can serve as a
     * fallback.
     */
    private ReadyAdSnapshot createReadyAdSnapshot() {
        if (adConvertor != null && adConvertor.isReady()) {
            return new ReadyAdSnapshot(resultBean, adConvertor, iCliBundleList, mCachedTime);
        }
        return null;
    }

    /**
     * Restores the saved ad only if its convertor is still ready; a snapshot that is no longer
     * ready is discarded. On success the restored bean is also removed from AdDataManager for this
     * slot, and the snapshot is cleared.
     */
    private boolean fallbackToPreviousReadyAdIfNeed(String adTypeName) {
        ReadyAdSnapshot snapshot = speedModePreviousReadyAdSnapshot;
        if (snapshot == null) {
            return false;
        }
        if (!snapshot.isReady2()) {
            speedModePreviousReadyAdSnapshot = null;
            return false;
        }

        // Fields are restored first; the pool removal uses the snapshot's own bean.
        restoreAdSnapshot(snapshot);
        removeAdSnapshotFromCache(snapshot);
        speedModePreviousReadyAdSnapshot = null;
        LogUtils.info(TAG, "速度模式: " + adTypeName + " 新广告超时未ready, 降级展示旧广告");
        return true;
    }

    /**
     * All four fields are swapped together, so the bean, convertor, bundles and cache time keep
     * describing the same ad.
     */
    private void restoreAdSnapshot(ReadyAdSnapshot snapshot) {
        resultBean = snapshot.resultBean;
        adConvertor = snapshot.convertor;
        iCliBundleList = snapshot.bundleList;
        mCachedTime = snapshot.cachedTime;
    }

    private void removeAdSnapshotFromCache(ReadyAdSnapshot snapshot) {
        if (requestParam != null) {
            AdDataManager.getInstance().removeAd(requestParam.getAdslotID(), snapshot.resultBean);
        }
    }

    /**
     * Schedules readiness check number checkCount. WaitAdReadyRunnable calls back here with
     * checkCount + 1 until the ad is ready or the limit is reached.
     */
    final void waitAdReadyAndRun(final Runnable showRunnable, final Runnable failRunnable, final int checkCount) {
        if (isDestroyed) {
            return;
        }
        Runnable waitRunnable = new WaitAdReadyRunnable(this, showRunnable, checkCount, failRunnable);
        postWaitAdReadyRunnable(waitRunnable);
    }

    /**
     * The flag is checked before storing, after storing and after posting. If destroy runs between
     * set and postDelayed, its cancel finds nothing posted yet, so the last check removes the
     * runnable from the handler. compareAndSet clears the slot only while it still holds this
     * runnable.
     */
    private void postWaitAdReadyRunnable(Runnable waitRunnable) {
        if (isDestroyed) {
            return;
        }
        waitAdReadyRunnable.set(waitRunnable);
        if (isDestroyed) {
            waitAdReadyRunnable.compareAndSet(waitRunnable, null);
            return;
        }
        ThreadUtils.getBusinessHandler().postDelayed(waitRunnable, READY_CHECK_INTERVAL);
        if (isDestroyed) {
            waitAdReadyRunnable.compareAndSet(waitRunnable, null);
            ThreadUtils.getBusinessHandler().removeCallbacks(waitRunnable);
        }
    }

    /**
     * Called by a check as it runs; compareAndSet leaves a newer pending check in place.
     */
    final void removeWaitAdReadyRunnable(Runnable waitRunnable) {
        waitAdReadyRunnable.compareAndSet(waitRunnable, null);
    }

    /**
     * getAndSet takes the pending check out atomically, so it is removed from the handler at most
     * once.
     */
    private void cancelWaitAdReadyRunnable() {
        Runnable runnable = waitAdReadyRunnable.getAndSet(null);
        if (runnable != null) {
            ThreadUtils.getBusinessHandler().removeCallbacks(runnable);
        }
    }

    private void reportReadyTimeout(String error) {
        if (adConvertor != null) {
            adConvertor.reportError(error);
        }
    }

    /**
     * Fail runnable of the wait, run after the last check. If the old ready ad can be restored,
     * the same showRunnable shows it, since the do-show methods read adConvertor when they run.
     * Otherwise the timeout message goes to the callback and is reported on the convertor. A
     * callback of any other type gets no message, only the report.
     */
    private void notifyReadyTimeout(String adTypeName, Object callback, Runnable showRunnable) {
        if (isDestroyed) {
            return;
        }
        if (fallbackToPreviousReadyAdIfNeed(adTypeName)) {
            if (isDestroyed || showRunnable == null) {
                return;
            }
            showRunnable.run();
            return;
        }
        LogUtils.error(TAG, "降级失败, 触发失败回调 + 埋点上报");
        // For adTypeName "banner" the message is "The banner is not ready yet."
        String error = getReadyTimeoutErrorMsg(adTypeName);
        // Reward video callbacks get the message under the error_msg key of a Bundle.
        if (callback instanceof AdRequestParam.ADRewardVideoListener) {
            Bundle bundle = new Bundle();
            bundle.putString("error_msg", error);
            ((AdRequestParam.ADRewardVideoListener) callback).onVideoError(bundle);
        } else if (callback instanceof IMultiAdObject.ADEventListener) {
            ((IMultiAdObject.ADEventListener) callback).onAdFailed(error);
        } else if (callback instanceof IMultiAdObject.SplashEventListener) {
            ((IMultiAdObject.SplashEventListener) callback).onAdFailed(error);
        }
        reportReadyTimeout(error);
    }

    private String getReadyTimeoutErrorMsg(String adTypeName) {
        return "The " + adTypeName + " is not ready yet.";
    }

    /**
     * Dispatches by callback type. Reward video listeners are called through reflection with an
     * empty Bundle, so the message does not reach them, and a reflection failure is only logged.
     * Event and splash listeners get the message string. Whenever a convertor exists, the message
     * is also reported on it.
     */
    private void errorMsg(String message, final Object callback) {
        if (callback instanceof AdRequestParam.ADRewardVideoListener) {
            Bundle bundle = new Bundle();
            try {
                ReflectUtils rfc = ReflectUtils.on(callback);
                String invokeMethod = "onVideoError";
                rfc.call(invokeMethod, new Object[]{bundle});
            } catch (Exception e) {
                LogUtils.error(TAG, "Callback checkAllowShow failed: " + e.getMessage());
            }
        } else if (callback instanceof IMultiAdObject.ADEventListener) {
            ((IMultiAdObject.ADEventListener) callback).onAdFailed(message);
        } else if (callback instanceof IMultiAdObject.SplashEventListener) {
            ((IMultiAdObject.SplashEventListener) callback).onAdFailed(message);
        }
        if (adConvertor != null) {
            adConvertor.reportError(message);
        }
    }


    /**
     * The feed ad's listener: its exposure may start the automatic interstitial of its slot
     * (nativeNextRevenue of the DSP item config, InteractionAdAutoManager).
     */
    final IMultiAdObject.ADEventListener withNextRevenue(final IMultiAdObject.ADEventListener listener) {
        // Only exposure adds behaviour; click and failure are passed straight through.
        return new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onADExposed();
                }
                // The wrapped listener has already been called, so a throw in the
                // auto-interstitial step is logged and does not affect it.
                try {
                    InteractionAdAutoManager autoManager = InteractionAdAutoManager.getInstance();
                    // resultBean is read at exposure time, so after a refresh the new bean is the
                    // one checked.
                    if (autoManager.shouldTrigger(resultBean)) {
                        autoManager.startWorkflow();
                    }
                } catch (Throwable e) {
                    LogUtils.error(TAG, "next revenue Throwable: " + e.getMessage());
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
                if (listener != null) {
                    listener.onAdFailed(errorMsg);
                }
            }
        };
    }

    @Override
    public void bindView(ViewGroup viewGroup, String playId, IMultiAdObject.ADEventListener callback) {
        this.mPlacementId = playId;
        bindView(viewGroup, callback);
    }

    @Override
    public void bindView(final ViewGroup mAdContainer, final IMultiAdObject.ADEventListener mADEventListener) {
        // prepare, inherited from AbstractMultiAd, runs on the calling thread; BindViewRunnable
        // picks the path by ad type on the main thread.
        prepare();
        ThreadUtils.runOnMainThread(new BindViewRunnable(this, mAdContainer, mADEventListener));
    }

    @Deprecated
    public boolean isAdDisallowShow() {
        if (requestParam != null && !TextUtils.isEmpty(requestParam.getAdslotID())) {
            SlotIDConfigEntity entity = ExperimentManager.getSlotConfig(requestParam.getAdslotID());
            boolean allowed = AdLimitManager.getInstance().checkExternalCall(resultBean.getSlotId(), requestParam.getAdslotID(), entity);
            if (!allowed) {
                LogUtils.error(TAG, "频控校验 = DisallowShow = 广告展示处于冷却期");
                return true;
            }
        }
        LogUtils.debug(TAG, "频控校验 = allowShow  = 广告允许展示", new Object[0]);
        return false;
    }


    @Override
    public void destroy() {
        // The flag is set first, so runnables that start now stop. Then the pending check is
        // cancelled and the request id, still read through the convertor, is released in
        // AdSpeedManager. Only then is the convertor recycled. Any throw is swallowed.
        try {
            isDestroyed = true;
            cancelWaitAdReadyRunnable();
            if (requestParam != null) {
                AdSpeedManager.getInstance().recycle(getRequestId());
            }
            // The convertor is recycled but stays in the field; the show paths rely on isDestroyed
            // to stop.
            IAdConvertor convertor = adConvertor;
            if (convertor != null) {
                convertor.recycle();
            }

            if (mAdViewContainer != null) {
                mAdViewContainer = null;
            }
            speedModePreviousReadyAdSnapshot = null;
        } catch (Throwable e) {
        }
    }

    @Override
    public void showRewardVideo(Activity activity, String playId, AdRequestParam.ADRewardVideoListener callback) {
        this.mPlacementId = playId;
        showRewardVideo(activity, callback);
    }

    /**
     * 走到这里是确定使用 速度/出价高 模式策略
     */
    @Override
    public void showRewardVideo(final Activity activity, final AdRequestParam.ADRewardVideoListener callback) {
        // The order is shared by every show method: prepare, convertor present, frequency limit,
        // speed mode, then the do-show. The runnable handed to the speed check is the same show,
        // run later after a wait or fallback.
        prepare();
        if (adConvertor == null) {
            return;
        }
        if (checkAllowShowAndHandle(callback)) {
            return;
        }
        if (handleSpeedModeShowIfNeed("reward video", new Runnable() {
            @Override
            public void run() {
                doShowRewardVideo(activity, callback);
            }
        }, callback)) {
            return;
        }

        doShowRewardVideo(activity, callback);
    }

    @Override
    public boolean isReady() {
        // Without a convertor, readiness falls back to AbstractMultiAd's answer.
        if (adConvertor == null) {
            return super.isReady();
        }
        return adConvertor.isReady();
    }

    @Override
    public void setRevenueListener(IMultiAdObject.RevenueListener listener) {
        // Stored as well as applied, so a convertor from a later refresh gets it too.
        mRevenueListener = listener;
        if (adConvertor != null) {
            adConvertor.setRevenueListener(mRevenueListener);
        }
    }


    @Override
    public void onShowBanner(ViewGroup mAdContainer, String playId, AdRequestParam.ADBannerListener callback) {
        this.mPlacementId = playId;
        onShowBanner(mAdContainer, callback);
    }

    @Override
    public void onShowBanner(final ViewGroup mAdContainer, final AdRequestParam.ADBannerListener callback) {
        // Same order as showRewardVideo; the banner callback also receives close and refresh
        // through BannerStateEvents.
        prepare();
        if (adConvertor == null) {
            return;
        }
        if (checkAllowShowAndHandle(callback)) {
            return;
        }
        if (handleSpeedModeShowIfNeed("banner", new Runnable() {
            @Override
            public void run() {
                doShowBanner(mAdContainer, callback);
            }
        }, callback)) {
            return;
        }
        doShowBanner(mAdContainer, callback);
    }

    @Override
    public void showInteractionAd(final Activity activity, String playId, AdRequestParam.ADInteractionListener callback) {
        this.mPlacementId = playId;
        showInteractionAd(activity, callback);
    }

    @Override
    public void showInteractionAd(final Activity activity, final AdRequestParam.ADInteractionListener callback) {
        // Same order as showRewardVideo; the activity is checked only later, on the main thread.
        prepare();
        if (adConvertor == null) {
            return;
        }
        if (checkAllowShowAndHandle(callback)) {
            return;
        }
        if (handleSpeedModeShowIfNeed("interaction ad", new Runnable() {
            @Override
            public void run() {
                doShowInteractionAd(activity, callback);
            }
        }, callback)) {
            return;
        }

        doShowInteractionAd(activity, callback);
    }

    @Override
    public ICliBundle convert2ICliBundle() {
        // First bundle of the list, or null when the list is null or empty; called right after the
        // list is read from the convertor.
        if (iCliBundleList != null && iCliBundleList.size() > 0) {
            return iCliBundleList.get(0);
        }
        return null;
    }


    @Override
    public void setADStateListener(IMultiAdObject.ADStateListener listener) {
        // The stored field is what later refreshes, BannerStateEvents and ShowInteractionRunnable
        // read, so it is set even without a convertor.
        if (adConvertor != null) {
            adConvertor.setADStateListener(listener);
        }
        mAdStateListener = listener;
    }

    /**
     * 设置视频播放监听
     */
    @Override
    public void setOnMediaStateListener(IMultiAdObject.MediaStateListener listener) {
        try {
            // A null listener only clears the stored field; the current convertor is not called.
            if (listener == null) {
                mMediaStateListener = null;
                return;
            }
            mMediaStateListener = listener;
            if (adConvertor != null) {
                adConvertor.setMediaStateListener(mMediaStateListener);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void bindEvent(ViewGroup mAdContainer, String playId, List<View> mListClickableViews, IMultiAdObject.ADEventListener callback) {
        this.mPlacementId = playId;
        bindEvent(mAdContainer, mListClickableViews, callback);
    }

    /**
     * 自定义view绑定
     */
    @Override
    public void bindEvent(final ViewGroup mAdContainer, final List<View> mListClickableViews, final IMultiAdObject.ADEventListener mADEventListener) {
        // Nothing happens without clickable views or a container. The limit check runs, but there
        // is no speed-mode step here; the convertor binds the views with the listener wrapped by
        // withNextRevenue.
        prepare();
        LogUtils.debug(TAG, getClass().getName() + "bindEvent-nobinder", new Object[0]);
        if (CollectionUtils.isEmpty(mListClickableViews) || mAdContainer == null) {
            return;
        }
        if (adConvertor != null) {
            LogUtils.debug(TAG, getClass().getName() + "bindEvent-nobinder1", new Object[0]);
            if (ValueUtils.isStringNotEmpty(mPlacementId)) {
                adConvertor.setPlacementId(mPlacementId);
            }
            if (checkAllowShowAndHandle(mADEventListener)) {
                return;
            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    adConvertor.bindEvent(mAdContainer, mListClickableViews, withNextRevenue(mADEventListener));
                    mAdViewContainer = mAdContainer;
                }
            });
        }
    }

    @Override
    public void bindEvent(ViewGroup mAdContainer, String playId, QMNativeAdViewBinder viewBinder, List<View> mListClickableViews, List<View> mListExposableViews, IMultiAdObject.ADEventListener callback) {
        this.mPlacementId = playId;
        bindEvent(mAdContainer, viewBinder, mListClickableViews, mListExposableViews, callback);
    }

    /**
     * view绑定 上报展示/点击逻辑中的view传递到最底层
     *
     * @param mListClickableViews 可点击view
     * @param mListExposableViews 可展示view
     */
    @Override
    public void bindEvent(final ViewGroup mAdContainer, final QMNativeAdViewBinder viewBinder, final List<View> mListClickableViews, final List<View> mListExposableViews, final IMultiAdObject.ADEventListener mADEventListener) {
        // As the other bindEvent, with a view binder and exposable views passed to the convertor.
        prepare();
        LogUtils.debug(TAG, getClass().getName() + "bindEvent-binder", new Object[0]);
        if (CollectionUtils.isEmpty(mListClickableViews) || mAdContainer == null) {
            return;
        }
        if (adConvertor != null) {
            LogUtils.debug(TAG, getClass().getName() + "bindEvent-binder1", new Object[0]);
            if (ValueUtils.isStringNotEmpty(mPlacementId)) {
                adConvertor.setPlacementId(mPlacementId);
            }
            if (checkAllowShowAndHandle(mADEventListener)) {
                return;
            }

            // In speed mode only the eligibility check runs, with no refresh or wait, and the
            // bound bean is removed from AdDataManager's pool for the slot before binding.
            if (isSpeedMode()) {
                // 校验展示资格
                if (!AdSpeedManager.getInstance().isRq(getRequestId())) {
                    LogUtils.error(TAG, "不满足展示条件: Ad Show Error, Not meeting show conditions");
                    errorMsg("1000004: Ad Show Error, Not meeting show conditions", mADEventListener);
                    return;
                }
                if (requestParam != null && resultBean != null) {
                    AdDataManager.getInstance().removeAd(requestParam.getAdslotID(), resultBean);
                }
            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    adConvertor.bindEventWithBinder(mAdContainer, viewBinder, mListClickableViews, mListExposableViews, withNextRevenue(mADEventListener));
                    mAdViewContainer = mAdContainer;
                }
            });
        }
    }

    @Override
    public View getMediaiView(Context context, ViewGroup videoContainer) {
        // Null without a convertor; otherwise the platform builds the media view for the given
        // container.
        if (adConvertor != null) {
            return adConvertor.getMediaView(context, videoContainer);
        }
        return null;
    }

    @Override
    protected NativeAdObject getAdModelWrapper() {
        if (adConvertor != null) {
            return adConvertor.getNativeAdObject();
        }
        return null;
    }

    @Override
    protected AdSlotRequest getAdInfo() {
        // May be null when the object was built without a bean.
        return resultBean;
    }

    @Override
    public void showSplashView(final ViewGroup container, String playId, IMultiAdObject.SplashEventListener callback) {
        this.mPlacementId = playId;
        showSplashView(container, callback);
    }

    @Override
    public void showSplashView(final ViewGroup container, final IMultiAdObject.SplashEventListener callback) {
        // Same order as showRewardVideo; doShowSplashView turns a posting failure into onAdSkip.
        prepare();
        if (adConvertor == null) {
            return;
        }
        if (checkAllowShowAndHandle(callback)) {
            return;
        }
        if (handleSpeedModeShowIfNeed("splash ad", new Runnable() {
            @Override
            public void run() {
                doShowSplashView(container, callback);
            }
        }, callback)) {
            return;
        }
        doShowSplashView(container, callback);
    }

    public IMultiAdObject.ADStateListener getAdStateListener() {
        return mAdStateListener;
    }

    public ADBanner getAdBanner() {
        return adBanner;
    }

    @Override
    protected AdConvertor getAdConvertor() {
        return adConvertor;
    }

    public AdSlotRequest getResultBean() {
        return resultBean;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        // Null when there is no convertor. Otherwise it is the convertor's map, or a new one, with
        // the isAdDisallowShow flag added, so the flag is written into the map the convertor
        // returned.
        Map<String, Object> map = null;
        if (adConvertor != null) {
            map = adConvertor.getExtraInfo();
            if (map == null) {
                map = new HashMap<String, Object>();
            }
            map.put("isAdDisallowShow", isAdDisallowShow());
        }
        return map;
    }


    @Override
    public String getCallToAction() {
        if (adConvertor != null) {
            return adConvertor.getCallToAction();
        }
        return super.getCallToAction();
    }

    @Override
    public String getRequestId() {
        // Empty string without a convertor; this id is the key used with AdSpeedManager and
        // AdDataManager.
        if (adConvertor != null) {
            return adConvertor.getRequestId();
        }
        return "";
    }

    @Override
    public String getAdSrc() {
        // Without a convertor, AbstractMultiAd's answer is returned.
        if (adConvertor != null) {
            return adConvertor.getAdSrc();
        }
        return super.getAdSrc();
    }

    /**
     * bindView on the main thread: an interstitial slot shows as a bound interstitial, a banner
     * slot goes through the banner path (with its show checks), any other ad is rendered into
     * the container.
     */
    static final class BindViewRunnable implements Runnable {
        private final MultiAdObject ad;
        private final ViewGroup container;
        private final IMultiAdObject.ADEventListener listener;

        BindViewRunnable(MultiAdObject ad, ViewGroup container, IMultiAdObject.ADEventListener listener) {
            this.ad = ad;
            this.container = container;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (ad.isDestroyed || container == null) {
                return;
            }
            // Without a request param the type is 0, so the ad is rendered as a native view.
            int adType = ad.requestParam != null ? ad.requestParam.getAdType() : 0;
            if (adType == 2) {
                ad.bindViewShowInteractionAd(container, listener);
            } else if (adType == 1) {
                // This route goes through onShowBanner, so the frequency limit and speed mode
                // apply, which the renderBindView route does not check.
                ad.showBanner2Native(container, listener, ad.mAdStateListener);
            } else {
                // Rendered ads get the withNextRevenue wrapper, so their exposure can start the
                // auto interstitial.
                ad.renderBindView(container, ad.withNextRevenue(listener));
            }
        }
    }

    /**
     * Renders the banner; the banner callback gets exposure, click and failure, and through
     * BannerStateEvents close and refresh.
     */
    static final class ShowBannerRunnable implements Runnable {
        private final MultiAdObject ad;
        private final ViewGroup container;
        private final AdRequestParam.ADBannerListener callback;

        ShowBannerRunnable(MultiAdObject ad, ViewGroup container, AdRequestParam.ADBannerListener callback) {
            this.ad = ad;
            this.container = container;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (ad.isDestroyed) {
                return;
            }
            // a platform that answered with its own banner view (e.g. an AdMob AdView) shows it itself
            if (ad.resultBean != null && ad.resultBean.getTag() instanceof View) {
                // The platform call shows the view and reports; the render path below is skipped.
                ad.adConvertor.showBanner(container, callback, ad.mAdStateListener);
                ad.reportBiddingToShow();
                return;
            }
            // The adapter is assigned to bannerStateListener as well as passed, so this object
            // keeps a strong reference while the banner holds it only weakly.
            ad.renderBindView(container, new IMultiAdObject.ADEventListener() {
                @Override
                public void onADExposed() {
                    if (callback != null) {
                        callback.onADExposed();
                    }
                }

                @Override
                public void onAdClick() {
                    if (callback != null) {
                        callback.onAdClick();
                    }
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    if (callback != null) {
                        callback.onAdFailed(errorMsg);
                    }
                }
            }, ad.bannerStateListener = new BannerStateEvents(ad, callback));
        }
    }

    /**
     * The banner's state events: a close (2, or 9 when hidden from the dislike popup) goes to the
     * banner callback's onAdClose; the others go to the state listener set on the ad, and a
     * refresh (22, status 1 or 0) also to onAdRefresh / onAdRefreshFailed. A banner shown by
     * bindView (showBanner2Native) turns onAdClose into event 2 of its state listener itself.
     */
    static final class BannerStateEvents implements IMultiAdObject.ADStateListener {
        private final MultiAdObject ad;
        private final AdRequestParam.ADBannerListener callback;

        BannerStateEvents(MultiAdObject ad, AdRequestParam.ADBannerListener callback) {
            this.ad = ad;
            this.callback = callback;
        }

        @Override
        public void onAdEvent(int event, Bundle bundle) {
            // A close returns early, so when a banner callback exists, the ad's state listener
            // never sees event 2 or 9.
            if ((event == 2 || event == 9) && callback != null) {
                callback.onAdClose();
                return;
            }
            IMultiAdObject.ADStateListener stateListener = ad.mAdStateListener;
            if (stateListener != null) {
                stateListener.onAdEvent(event, bundle);
            }
            if (event == 22 && callback != null) {
                // Example: status 1 calls onAdRefresh(bundle); status 0, a missing key (getInt
                // gives 0) or a null bundle calls onAdRefreshFailed with the bundle's errorMsg or
                // null.
                if (bundle != null && bundle.getInt("status") == 1) {
                    callback.onAdRefresh(bundle);
                } else {
                    callback.onAdRefreshFailed(bundle != null ? bundle.getString("errorMsg") : null);
                }
            }
        }
    }

    /**
     * Shows the interstitial over the activity. The state listener set on the ad still gets every
     * event; close (event 2) also goes to the interstitial callback.
     */
    static final class ShowInteractionRunnable implements Runnable {
        private final MultiAdObject ad;
        private final Activity activity;
        private final AdRequestParam.ADInteractionListener callback;

        ShowInteractionRunnable(MultiAdObject ad, Activity activity, AdRequestParam.ADInteractionListener callback) {
            this.ad = ad;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void run() {
            AdConvertor convertor = ad.adConvertor;
            if (ad.isDestroyed || convertor == null) {
                return;
            }
            // A null or finishing activity fails with code 1000004 instead of showing.
            if (activity == null || activity.isFinishing()) {
                if (callback != null) {
                    callback.onAdFailed("1000004: Ad Show Error, activity is null or finishing");
                }
                return;
            }
            // The listener is read once here, so a later setADStateListener does not reach this
            // show.
            final IMultiAdObject.ADStateListener stateListener = ad.mAdStateListener;
            LogUtils.info(TAG, convertor.getPlatformName() + " show interaction");
            convertor.showBindViewInteraction(activity, new IMultiAdObject.ADEventListener() {
                @Override
                public void onADExposed() {
                    if (callback != null) {
                        callback.onADExposed();
                    }
                }

                @Override
                public void onAdClick() {
                    if (callback != null) {
                        callback.onAdClick();
                    }
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    if (callback != null) {
                        callback.onAdFailed(errorMsg);
                    }
                }
            }, new IMultiAdObject.ADStateListener() {
                @Override
                public void onAdEvent(int event, Bundle ext) {
                    if (stateListener != null) {
                        stateListener.onAdEvent(event, ext);
                    }
                    if (event == 2 && callback != null) {
                        // A null extra is replaced by an empty Bundle, so onAdClose always
                        // receives a bundle.
                        callback.onAdClose(ext != null ? ext : new Bundle());
                    }
                }
            });
            // Reported right after the show call, not when the interstitial is exposed.
            ad.reportBiddingToShow();
        }
    }

    /**
     * One readiness check of the speed-mode wait: shows when the convertor is ready, checks again
     * READY_CHECK_INTERVAL later, and after READY_MAX_CHECK_COUNT checks runs the fail runnable.
     */
    static final class WaitAdReadyRunnable implements Runnable {
        private final MultiAdObject ad;
        private final Runnable showRunnable;
        private final int checkCount;
        private final Runnable failRunnable;

        WaitAdReadyRunnable(MultiAdObject ad, Runnable showRunnable, int checkCount, Runnable failRunnable) {
            this.ad = ad;
            this.showRunnable = showRunnable;
            this.checkCount = checkCount;
            this.failRunnable = failRunnable;
        }

        @Override
        public void run() {
            // Clears itself from the pending slot first, so destroy has nothing left to cancel for
            // this check.
            ad.removeWaitAdReadyRunnable(this);
            if (ad.isDestroyed) {
                return;
            }
            AdConvertor convertor = ad.adConvertor;
            if (convertor != null && convertor.isReady()) {
                // Ready: the fallback snapshot is dropped and the show runs here on the business
                // handler; each do-show then posts its platform call to the main thread.
                ad.speedModePreviousReadyAdSnapshot = null;
                if (showRunnable != null) {
                    showRunnable.run();
                }
            } else if (checkCount + 1 >= READY_MAX_CHECK_COUNT) {
                if (failRunnable != null) {
                    failRunnable.run();
                }
            } else {
                ad.waitAdReadyAndRun(showRunnable, failRunnable, checkCount + 1);
            }
        }
    }

    /**
     * Copy of the four fields that describe the current ad, taken only while its convertor is
     * ready.
     */
    static class ReadyAdSnapshot {
        private final AdSlotRequest resultBean;
        private final AdConvertor convertor;
        private final List<ICliBundle> bundleList;
        private final long cachedTime;

        private ReadyAdSnapshot(AdSlotRequest resultBean, AdConvertor convertor,
                                List<ICliBundle> bundleList, long cachedTime) {
            this.resultBean = resultBean;
            this.convertor = convertor;
            this.bundleList = bundleList;
            this.cachedTime = cachedTime;
        }

        /**
         * Readiness is asked again at fallback time because the saved ad may no longer be ready.
         */
        private boolean isReady2() {
            return convertor != null && convertor.isReady();
        }
    }

}
