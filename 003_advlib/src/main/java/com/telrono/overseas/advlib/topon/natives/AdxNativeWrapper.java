/*
 * Wraps a loaded IMultiAdObject as a CustomNativeAd for the mediation layer. The constructor
 * copies the wrapped ad's text, images, price and logo into the base fields. When the interaction
 * type is 2 and app information exists, it also copies app metadata. It sets the source type to
 * "1" for video material and "2" otherwise, then reports success to the load listener before
 * returning. Later, prepare binds the rendered view so clicks and exposures are forwarded as
 * notify calls, getAdMediaView returns a video view only for source type "1", and destroy releases
 * the base and the wrapped object.
 */
package com.telrono.overseas.advlib.topon.natives;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.telrono.overseas.advlib.core.AppInformation;
import com.telrono.overseas.advlib.core.IMultiAdObject;

import java.util.List;
import java.util.Objects;

public class AdxNativeWrapper extends CustomNativeAd {
    /**
     * Wrapped ad; null is tolerated everywhere, but then the wrapper carries no content.
     */
    private final IMultiAdObject mAdCupNative;
    private static final String TAG = "AdxNativeWrapper";
    private final Context mContext;
    /**
     * Used once for the load result, and again by prepare to report bind failures.
     */
    final LoadCallbackListener mCustomNativeListener;

    /**
     * Receives the load outcome; onSuccess is handed this wrapper itself.
     */
    protected interface LoadCallbackListener {
        void onSuccess(CustomNativeAd customNativeAd);

        void onFail(String code, String msg);
    }

    AdxNativeWrapper(Context context, IMultiAdObject adCupNative, LoadCallbackListener loadCallbackListener) {
        this.mAdCupNative = adCupNative;
        mContext = context;
        mCustomNativeListener = loadCallbackListener;
        // With a null ad, the constructor returns before setting fields or calling the listener,
        // so the caller gets no callback at all.
        if (mAdCupNative == null) {
            return;
        }
        setTitle(mAdCupNative.getTitle());
        setDescriptionText(mAdCupNative.getDesc());
        setAppPrice(mAdCupNative.getECPM());

        setImageUrlList(mAdCupNative.getImageUrls());
        setAdLogoView(mAdCupNative.getAdLogoView(context));
        // Default label; interaction type 2 switches it to "Open Now" even when app information is
        // absent.
        String ctaText = "View Now";
        if (adCupNative.getInteractionType() == 2) {
            ctaText = "Open Now";
            AppInformation appInformation = adCupNative.getAppInformation();
            // The icon and app info are set only when app information exists, so a type 2 ad
            // without it shows "Open Now" with no icon.
            if (appInformation != null) {

                setIconImageUrl(adCupNative.getAppLogoUrl());
                // The anonymous info object reads appInformation and adCupNative on every getter
                // call rather than copying values now; size -1 and an empty download count are
                // fixed.
                setAdAppInfo(new ATAdAppInfo() {
                    @Override
                    public String getPublisher() {
                        return appInformation.developers;
                    }

                    @Override
                    public long getAppSize() {
                        return -1;
                    }

                    @Override
                    public String getAppDownloadCount() {
                        return "";
                    }

                    @Override
                    public String getAppVersion() {
                        return appInformation.getAppVersion();
                    }

                    @Override
                    public String getAppPrivacyUrl() {

                        return appInformation.getPrivacyProtocolUrl();
                    }

                    @Override
                    public String getAppPermissonUrl() {
                        return appInformation.getPermissionProtocolUrl();
                    }

                    @Override
                    public String getAppName() {
                        return adCupNative.getAppName();
                    }

                    @Override
                    public String getAppPackageName() {
                        return adCupNative.getAppPackageName();
                    }
                });

            }

        }

        // material types 4 and 9 are video creatives
        if (adCupNative.getMaterialType() == 4 || adCupNative.getMaterialType() == 9) {
            this.setVideoDuration(adCupNative.getVideoDuration());
            // "1" is the value getAdMediaView checks before returning a media view.
            super.mAdSourceType = "1";
            // Only video start and completion reach the framework as notify calls; the other
            // states are just logged.
            adCupNative.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {

                @Override
                public void onVideoReady() {
                    Log.d(TAG, "onVideoReady: ");
                }

                @Override
                public void onVideoStart() {
                    Log.d(TAG, "onVideoStart: ");
                    notifyAdVideoStart();
                }

                @Override
                public void onVideoPause() {
                    Log.d(TAG, "onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    Log.d(TAG, "onVideoResume: ");
                }

                @Override
                public void onVideoCompleted() {
                    Log.d(TAG, "onVideoCompleted: ");
                    notifyAdVideoEnd();
                }

                @Override
                public void onVideoStop() {
                    Log.d(TAG, "onVideoStop: ");
                }

                @Override
                public void onVideoError(Bundle bundle) {

                }

            });
        } else {
            super.mAdSourceType = "2";
        }

        // Set last so every field is filled before onSuccess hands the wrapper out.
        setCallToActionText(ctaText);
        // Runs inside the constructor, so the listener receives the wrapper before the
        // constructing caller does.
        if (loadCallbackListener != null) {
            loadCallbackListener.onSuccess(this);
        }
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo prepareInfo) {
        // prepareInfo is dereferenced here before any null check, so it must be non-null.
        List<View> clickViews = prepareInfo.getClickViewList();

        // Views that are not ViewGroups are never bound, so such layouts get no click or
        // impression events.
        if (mAdCupNative != null && view instanceof ViewGroup) {
            mAdCupNative.bindEvent((ViewGroup) view, clickViews, new IMultiAdObject.ADEventListener() {

                @Override
                public void onAdClick() {
                    Log.d(TAG, "onAdClick: ");
                    notifyAdClicked();

                }

                @Override
                public void onADExposed() {
                    Log.d(TAG, "onADExposed: ");
                    notifyAdImpression();

                }

                @Override
                public void onAdFailed(String s) {
                    if (mCustomNativeListener != null) {
                        // The failure is reported with an empty code through the same listener
                        // that earlier got onSuccess.
                        mCustomNativeListener.onFail("", s);
                    }

                }
            });
        }

    }

    @Override
    public View getAdMediaView(Object... object) {
        // With source type "2" (image) or no wrapped ad, no media view is offered.
        if (mAdCupNative == null || !Objects.equals(mAdSourceType, "1")) return null;
        return mAdCupNative.getMediaiView(mContext, null);
    }

    @Override
    public void destroy() {
        // The base is destroyed first, then the wrapped ad object.
        super.destroy();
        if (mAdCupNative != null) {
            mAdCupNative.destroy();
        }
    }
}
