package com.telrono.overseas.advlib.trdparty.unionset.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.ui.banner.ADBanner;

import java.util.List;
import java.util.Map;

/**
 * What the loaded-ad object (MultiAdObject) asks of the wrapper of one answered ad: its data, its
 * show and bind calls for each ad format, its listeners and its reports.
 */
public interface IAdConvertor {

    void init();

    String getPlatformName();

    NativeAdObject getNativeAdObject();

    List<ICliBundle> getCliBundleList();

    ICliBundle getCliBundle();

    void setCliBundle(ICliBundle bundle);

    boolean isReady();

    String getRequestId();

    String getAdSrc();

    String getCallToAction();

    Map<String, Object> getExtraInfo();

    void setPlacementId(String placementId);

    void setRevenueListener(IMultiAdObject.RevenueListener listener);

    void setADStateListener(IMultiAdObject.ADStateListener listener);

    void setMediaStateListener(IMultiAdObject.MediaStateListener listener);

    /** Native: binds the click views of the host's own layout. */
    void bindEvent(ViewGroup container, List<View> clickViews, IMultiAdObject.ADEventListener listener);

    /** Native: binds the host's layout described by the binder. */
    void bindEventWithBinder(ViewGroup container, QMNativeAdViewBinder binder, List<View> clickViews,
                             List<View> exposeViews, IMultiAdObject.ADEventListener listener);

    View getMediaView(Context context, ViewGroup videoContainer);

    /** Banner / rendered feed: the view put into the host's container (null: nothing to show). */
    ViewGroup createBannerView(ADBanner adBanner, IMultiAdObject.ADEventListener listener);

    /** Banner / rendered feed: wires the rendered banner to the ad after its bundle is set. */
    void bindBannerView(ADBanner adBanner, ViewGroup adView, IMultiAdObject.ADEventListener listener);

    /** Interstitial. */
    void showBindViewInteraction(Context context, IMultiAdObject.ADEventListener listener,
                                 IMultiAdObject.ADStateListener stateListener);

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);

    void showSplashView(ViewGroup container, IMultiAdObject.SplashEventListener listener);

    void reportBiddingResult();

    void reportBiddingToShow();

    void reportError(String error);

    void recycle();
}
