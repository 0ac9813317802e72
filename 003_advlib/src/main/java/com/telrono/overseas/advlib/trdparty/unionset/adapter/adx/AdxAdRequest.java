package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.__remote__.business.splash.AdsSplashStrategy;
import com.telrono.overseas.advlib.__remote__.business.splash.SplashAdBuilder;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.ui.banner.impadbanner.BannerAdPreparer;
import com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.dialog.DialogBase;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.NewPlayerDeck;
import com.telrono.overseas.advlib.__remote__.framework.videoplayer.PlayerInterface;
import com.telrono.overseas.advlib.__remote__.ui.front._imp_inciteadactivity;
import com.telrono.overseas.advlib.__remote__.utils.JsonBeanUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.core.AdReportingObject;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.core.ICliBundle;
import com.telrono.overseas.advlib.core.ICliUtils;
import com.telrono.overseas.advlib.core.IMultiAdObject;
import com.telrono.overseas.advlib.core.NativeAdObject;
import com.telrono.overseas.advlib.core.QMNativeAdViewBinder;
import com.telrono.overseas.advlib.trdparty.unionset.common.BaseSlotRequest;
import com.telrono.overseas.advlib.trdparty.unionset.common.ExposureMonitorView;
import com.telrono.overseas.advlib.trdparty.unionset.network.AdSlotRequest;
import com.telrono.overseas.advlib.ui.banner.ADBanner;
import com.telrono.overseas.advlib.ui.front.InciteVideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper of an answer of the own ad server (ADX): the AdsObject list CpcRequestCallback
 * delivered. Banner and rendered feed ads are drawn by ADBanner from the material's bundle;
 * native ads bind the host's views to the material's click and impression reports; the
 * interstitial shows the rendered ad in a full-screen dialog; reward video opens the incite page;
 * splash goes through SplashAdBuilder.
 */
public class AdxAdRequest extends BaseSlotRequest {
    private static final String TAG = "AdxAdRequest";

    private final List<AdsObject> ads = new ArrayList<AdsObject>();
    private final AdsObject adsObject;
    private NativeAdObject nativeAd;

    public AdxAdRequest(AdSlotRequest adSlotRequest, AdRequestParam adRequestParam) {
        super(adSlotRequest, adRequestParam);
        Object tag = adSlotRequest != null ? adSlotRequest.getTag() : null;
        if (tag instanceof AdsObject) {
            ads.add((AdsObject) tag);
        } else if (tag instanceof List) {
            for (Object o : (List<?>) tag) {
                if (o instanceof AdsObject) {
                    ads.add((AdsObject) o);
                }
            }
        }
        adsObject = ads.isEmpty() ? null : ads.get(0);
    }

    /**
     * An answer of the own ad server: an AdsObject or a list whose first element is one.
     */
    public static boolean isAdxTag(Object tag) {
        if (tag instanceof AdsObject) {
            return true;
        }
        if (tag instanceof List) {
            List<?> list = (List<?>) tag;
            return !list.isEmpty() && list.get(0) instanceof AdsObject;
        }
        return false;
    }

    @Override
    public boolean isPlatformAd(Object ad) {
        return isAdxTag(ad);
    }

    @Override
    public String getPlatformName() {
        return "ADX";
    }

    public AdsObject getAdsObject() {
        return adsObject;
    }

    @Override
    public NativeAdObject getNativeAdObject() {
        if (nativeAd == null && adsObject != null) {
            nativeAd = new AdxNativeAd(adsObject);
        }
        return nativeAd;
    }

    /**
     * One bundle per ad, from its material, with the ad's JSON under "ad_json" (the incite page
     * rebuilds the ad from it) and the ad itself under "datamodel" (ADBanner draws it).
     */
    @Override
    public List<ICliBundle> getCliBundleList() {
        List<ICliBundle> list = new ArrayList<ICliBundle>();
        for (AdsObject ad : ads) {
            AdReportingObject material = ad.getMaterial();
            ICliBundle bundle = material != null ? material.toICliBundle() : null;
            if (bundle == null) {
                continue;
            }
            String json = JsonBeanUtils.toJson(ad);
            if (json != null) {
                bundle.tbundle.putString("ad_json", json);
            }
            bundle.tbundle.putSerializable("datamodel", ad);
            list.add(bundle);
        }
        return list;
    }

    @Override
    protected boolean isAdReady() {
        NativeAdObject model = getNativeAdObject();
        return !isDestroyed() && adsObject != null && (model == null || !model.isExpired());
    }

    @Override
    public String getCallToAction() {
        NativeAdObject model = getNativeAdObject();
        return model != null ? model.getCallToAction() : "";
    }

    // ---- rendered banner / feed ----

    /**
     * The banner's events are listened to before it draws (UpdateView), which may report the show
     * at once.
     */
    @Override
    public ViewGroup createBannerView(ADBanner adBanner, IMultiAdObject.ADEventListener listener) {
        if (adsObject == null) {
            return null;
        }
        adBanner.setStateListener(new BannerEvents(listener));
        return adBanner;
    }

    @Override
    public void bindBannerView(ADBanner adBanner, ViewGroup adView, final IMultiAdObject.ADEventListener listener) {
    }

    /**
     * The rendered banner's shown and click events, to the host's listener and the DSP reports.
     */
    private final class BannerEvents implements ICliUtils.BannerStateListener {
        private final IMultiAdObject.ADEventListener listener;
        private boolean shown;

        BannerEvents(IMultiAdObject.ADEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onADEventTriggered(int event, Bundle ext) {
            if (event == 0) {
                reportEvent("dspClick");
                if (listener != null && !isCallbackDisabled()) {
                    listener.onAdClick();
                }
            }
        }

        @Override
        public void onADShown() {
            if (shown) {
                return;
            }
            shown = true;
            reportEvent("dspShow");
            if (listener != null && !isCallbackDisabled()) {
                listener.onADExposed();
            }
        }
    }

    // ---- native ----

    /**
     * The host drew the ad itself: a tap on a click view runs the ad's click (report and click
     * chain), and the container's first time on screen reports the impression.
     */
    @Override
    public void bindEvent(final ViewGroup container, List<View> clickViews, final IMultiAdObject.ADEventListener listener) {
        if (adsObject == null || container == null) {
            return;
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportEvent("dspClick");
                        adsObject.doClick(v.getContext(), v, null, null);
                        if (listener != null && !isCallbackDisabled()) {
                            listener.onAdClick();
                        }
                    }
                });
            }
        }
        ExposureMonitorView monitor = findMonitor(container);
        if (monitor == null) {
            monitor = new ExposureMonitorView(container.getContext());
            container.addView(monitor, new ViewGroup.LayoutParams(1, 1));
        }
        monitor.setExposureListener(new ExposureMonitorView.ExposureListener() {
            @Override
            public void onExposed() {
                // the material's impression monitors, as a rendered ad reports its show
                BannerAdPreparer.reportExposure(container, adsObject);
                reportEvent("dspShow");
                if (listener != null && !isCallbackDisabled()) {
                    listener.onADExposed();
                }
            }
        });
    }

    private static ExposureMonitorView findMonitor(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ExposureMonitorView) {
                return (ExposureMonitorView) container.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void bindEventWithBinder(ViewGroup container, QMNativeAdViewBinder binder, List<View> clickViews,
                                    List<View> exposeViews, IMultiAdObject.ADEventListener listener) {
        bindEvent(container, clickViews, listener);
    }

    // ---- native video ----

    /**
     * The video view of a native ad whose material is a video (types 4, 12 and 17, as the click
     * chain reads them), else null: the SDK's player deck on the material's url (through the local
     * video cache when it runs). PlaybackTracker's states go to the host's media state listener:
     * 6 first frame, 0 playing (the first time a start), 2 pause, playing again after a pause (3,
     * or 0 / 1 as the deck restarts it) a resume, 4 stop, 5 completed, -200 error.
     */
    @Override
    public View createAdView(Context context, ViewGroup container) {
        int type = adsObject != null && adsObject.native_material != null ? adsObject.native_material.type : 0;
        if (context == null || (type != 4 && type != 12 && type != 17)) {
            return null;
        }
        final NewPlayerDeck deck = new NewPlayerDeck(context, adsObject);
        deck.addOnPlayingStateChangeListener(new PlayerInterface.OnPlayingStateChangeListener() {
            private boolean started;
            private boolean paused;

            @Override
            public void onVideoStateChanged(int state, long position) {
                IMultiAdObject.MediaStateListener listener = mediaStateListener;
                if (listener == null || isCallbackDisabled()) {
                    return;
                }
                if (state == 6) {
                    listener.onVideoReady();
                } else if ((state == 0 || state == 3) && !started) {
                    started = true;
                    listener.onVideoStart();
                } else if ((state == 0 || state == 1 || state == 3) && paused && deck.isPlaying()) {
                    paused = false;
                    listener.onVideoResume();
                } else if (state == 2) {
                    paused = true;
                    listener.onVideoPause();
                } else if (state == 4) {
                    listener.onVideoStop();
                } else if (state == 5) {
                    listener.onVideoCompleted();
                } else if (state == PlayerInterface.STATE_UNSUPPORTED) {
                    reportFailure("native video error");
                    Bundle error = new Bundle();
                    error.putString("error_msg", "video_play_fail");
                    listener.onVideoError(error);
                }
            }
        });
        return deck;
    }

    // ---- interstitial ----

    /**
     * The rendered ad in a full-screen dialog with a close button; closing tells the state
     * listener (event 2).
     */
    @Override
    public void showBindViewInteraction(Context context, final IMultiAdObject.ADEventListener listener,
                                        final IMultiAdObject.ADStateListener stateListener) {
        Activity activity = context instanceof Activity ? (Activity) context
                : com.telrono.overseas.advlib.__remote__.ui.incite.ActivityTracker.getInstance().getCurrentActivity();
        ICliBundle bundle = getCliBundle();
        if (activity == null || activity.isFinishing() || adsObject == null || bundle == null) {
            reportFailure("interstitial: no activity or no ad");
            if (listener != null) {
                listener.onAdFailed("1000004: Ad Show Error, activity or ad missing");
            }
            return;
        }
        final Dialog dialog = new DialogBase(activity);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xCC000000);
        ADBanner banner = new ADBanner(activity);
        // A close from the banner itself closes the dialog, which then tells the close once.
        banner.setADStateListener(new IMultiAdObject.ADStateListener() {
            @Override
            public void onAdEvent(int event, Bundle ext) {
                if (event == 2) {
                    dialog.dismiss();
                } else if (stateListener != null) {
                    stateListener.onAdEvent(event, ext);
                }
            }
        });
        banner.setStateListener(new BannerEvents(listener));
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(banner, bannerParams);
        TextView close = new TextView(activity);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(24, 12, 24, 12);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        root.addView(close, closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                reportEvent("dsp_close");
                if (stateListener != null) {
                    stateListener.onAdEvent(2, new Bundle());
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        banner.UpdateView(bundle);
        reportEvent("dsp_show_trigger");
        dialog.show();
    }

    // ---- reward video ----

    @Override
    public void showRewardVideo(Activity activity) {
        final AdRequestParam.ADRewardVideoListener listener = rewardVideoListener;
        ICliBundle bundle = getCliBundle();
        if (activity == null || activity.isFinishing() || bundle == null) {
            if (listener != null) {
                Bundle err = new Bundle();
                err.putString("error_code", "10000");
                err.putString("error_msg", "onShowRewardVideo: activity is null or finishing");
                listener.onVideoError(err);
            }
            return;
        }
        Bundle params = new Bundle();
        if (adRequestParam != null) {
            if (adRequestParam.getExtraBundle() != null) {
                params.putAll(adRequestParam.getExtraBundle());
            }
            params.putString("adslotid", adRequestParam.getAdslotID());
        }
        reportEvent("dsp_show_trigger");
        _imp_inciteadactivity.showInciteVideo(activity, bundle, params, new InciteVideoListener() {
            @Override
            public void onADShow(Bundle b) {
                reportEvent("dspShow");
                if (listener != null && !isCallbackDisabled()) {
                    listener.onAdShow(b);
                }
            }

            @Override
            public void onVideoStart(Bundle b) {
                if (listener != null && !isCallbackDisabled()) {
                    listener.onVideoStart(b);
                }
            }

            @Override
            public void onADClick(Bundle b) {
                reportEvent("dspClick");
                if (listener != null && !isCallbackDisabled()) {
                    listener.onAdClick(b);
                }
            }

            @Override
            public void onReward(Bundle b) {
                reportEvent("dspReward");
                if (listener != null) {
                    listener.onReward(b);
                }
            }

            @Override
            public void onVideoComplete(Bundle b) {
                if (listener != null && !isCallbackDisabled()) {
                    listener.onVideoComplete(b);
                }
            }

            @Override
            public void onVideoFail(Bundle b) {
                // "video_give_up" (event 41): the user left the page before the reward; a skip, not an error
                if (b != null && "video_give_up".equals(b.getString("error_msg"))) {
                    if (listener != null) {
                        listener.onSkippedVideo(b);
                    }
                    return;
                }
                reportFailure(b != null ? b.getString("error_msg", "video error") : "video error");
                if (listener != null) {
                    listener.onVideoError(b);
                }
            }

            @Override
            public void onADClose(Bundle b) {
                reportEvent("dsp_close");
                if (listener != null && !isCallbackDisabled()) {
                    listener.onAdClose(b);
                }
            }
        });
    }

    // ---- splash ----

    @Override
    public void showSplash(final ViewGroup container, final IMultiAdObject.SplashEventListener listener) {
        ICliBundle bundle = getCliBundle();
        if (container == null || adsObject == null || bundle == null) {
            if (listener != null) {
                listener.onAdFailed("300001: Ad render view error");
            }
            return;
        }
        try {
            Context context = container.getContext();
            String slotId = adNetworkData != null && adNetworkData.getSlotConfig() != null
                    ? adNetworkData.getSlotConfig().getSlotid() : adRequestParam.getAdslotID();
            SplashAdBuilder builder = new SplashAdBuilder(new AdsSplashStrategy(adsObject), adRequestParam, slotId, true);
            builder.setAdsObject(adsObject);
            builder.setUnionAd(adNetworkData);
            builder.setRecycler(new SplashAdBuilder.Recyclable() {
                @Override
                public void recycle() {
                    container.removeAllViews();
                }
            });
            ADBanner banner = new ADBanner(context);
            banner.setADStateListener(adStateListener);
            banner.setStateListener(new ICliUtils.BannerStateListener() {
                @Override
                public void onADEventTriggered(int event, Bundle ext) {
                    if (event == 0) {
                        reportEvent("dspClick");
                        if (listener != null && !isCallbackDisabled()) {
                            listener.onAdClicked();
                        }
                    }
                }

                @Override
                public void onADShown() {
                }
            });
            ExposureMonitorView monitor = new ExposureMonitorView(context);
            monitor.setExposureListener(new ExposureMonitorView.ExposureListener() {
                @Override
                public void onExposed() {
                    reportEvent("dspShow");
                    if (listener != null && !isCallbackDisabled()) {
                        listener.onAdShow();
                    }
                }
            });
            banner.UpdateView(bundle);
            View splash = builder.buildUnionSplashView(banner, monitor, listener);
            if (splash == null) {
                if (listener != null) {
                    listener.onAdFailed("300001: Ad render view error");
                }
                return;
            }
            container.removeAllViews();
            container.addView(splash, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            reportEvent("dsp_show_trigger");
        } catch (Throwable th) {
            LogUtils.error(TAG, "splash render error: " + th);
            reportFailure(String.valueOf(th.getMessage()));
            if (listener != null) {
                listener.onAdFailed("300001: Ad render view error");
            }
        }
    }
}
