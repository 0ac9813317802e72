package com.telrono.overseas.advlib.core;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Keep;

/**
 * Parameters of one ad request, built with {@link Builder} and passed to
 * IMultiAdRequest.invokeADV.
 * <p>
 * adType: 1 banner, 2 interstitial, 3 native/feed, 4 reward video, 6 splash / app open.
 * The extra bundle carries request options by key (e.g. "reward_des", "req_type",
 * "non_adx_adapter_request"); the SDK replaces it with its own copy when the request starts.
 */
@Keep
public class AdRequestParam {

    private final String adslotID;
    private final int adType;
    private final int adCount;
    private final int bannerWidth;
    private final int bannerHeight;
    private final int expectedPicWidth;
    private final int expectedPicHeight;
    private final ADLoadListener adLoadListener;
    private final ADRewardVideoListener adRewardVideoListener;
    private final ViewGroup adViewContainer;
    private final Context ctx;
    private final AdMostRequestParam adMostRequestParam;
    private volatile Bundle extraBundle;

    private AdRequestParam(Builder builder) {
        this.adslotID = builder.adslotID;
        this.adType = builder.adType;
        this.adCount = builder.adCount;
        this.bannerWidth = builder.bannerWidth;
        this.bannerHeight = builder.bannerHeight;
        this.expectedPicWidth = builder.expectedPicWidth;
        this.expectedPicHeight = builder.expectedPicHeight;
        this.adLoadListener = builder.adLoadListener;
        this.adRewardVideoListener = builder.adRewardVideoListener;
        this.adViewContainer = builder.adViewContainer;
        this.ctx = builder.ctx;
        this.adMostRequestParam = builder.adMostRequestParam != null ? builder.adMostRequestParam : new AdMostRequestParam();
        this.extraBundle = builder.extraBundle;
    }

    public String getAdslotID() {
        return adslotID;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * 0 when the host did not ask for a number; the slot config decides then.
     */
    public int getAdCount() {
        return adCount;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public int getExpectedPicWidth() {
        return expectedPicWidth;
    }

    public int getExpectedPicHeight() {
        return expectedPicHeight;
    }

    public ADLoadListener getAdLoadListener() {
        return adLoadListener;
    }

    public ADRewardVideoListener getAdRewardVideoListener() {
        return adRewardVideoListener;
    }

    /**
     * Container for ads that load straight into a view (e.g. splash), or null.
     */
    public ViewGroup getAdViewContainer() {
        return adViewContainer;
    }

    public Context getCtx() {
        return ctx;
    }

    /**
     * Never null: default options when the host set none.
     */
    public AdMostRequestParam getAdMostRequestParam() {
        return adMostRequestParam;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    @Keep
    public static class Builder {
        private String adslotID;
        private int adType;
        private int adCount;
        private int bannerWidth;
        private int bannerHeight;
        private int expectedPicWidth;
        private int expectedPicHeight;
        private ADLoadListener adLoadListener;
        private ADRewardVideoListener adRewardVideoListener;
        private ViewGroup adViewContainer;
        private Context ctx;
        private AdMostRequestParam adMostRequestParam;
        private Bundle extraBundle;

        public Builder() {
        }

        public Builder adslotID(String adslotID) {
            this.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder adCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder bannerSize(int width, int height) {
            this.bannerWidth = width;
            this.bannerHeight = height;
            return this;
        }

        public Builder expectedPicSize(int width, int height) {
            this.expectedPicWidth = width;
            this.expectedPicHeight = height;
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            this.adLoadListener = listener;
            return this;
        }

        public Builder adRewardVideoListener(ADRewardVideoListener listener) {
            this.adRewardVideoListener = listener;
            return this;
        }

        public Builder adViewContainer(ViewGroup container) {
            this.adViewContainer = container;
            return this;
        }

        public Builder setCtx(Context ctx) {
            this.ctx = ctx;
            return this;
        }

        public Builder adMostRequestParam(AdMostRequestParam param) {
            this.adMostRequestParam = param;
            return this;
        }

        public Builder extraBundle(Bundle extraBundle) {
            this.extraBundle = extraBundle;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }

    /**
     * Layout options for AdMost view ads. bannerType picks the layout (banner: 1 = 50, 2 = 90,
     * 3 = 250, other = wrap; native: 1..8, other = full).
     */
    @Keep
    public static class AdMostRequestParam {
        private int bannerType;
        private boolean roundedMode;
        private boolean fixed;
        private boolean preventClicks;

        public int getBannerType() {
            return bannerType;
        }

        public AdMostRequestParam setBannerType(int bannerType) {
            this.bannerType = bannerType;
            return this;
        }

        public boolean isRoundedMode() {
            return roundedMode;
        }

        public AdMostRequestParam setRoundedMode(boolean roundedMode) {
            this.roundedMode = roundedMode;
            return this;
        }

        public boolean isFixed() {
            return fixed;
        }

        public AdMostRequestParam setFixed(boolean fixed) {
            this.fixed = fixed;
            return this;
        }

        public boolean isPreventClicks() {
            return preventClicks;
        }

        public AdMostRequestParam setPreventClicks(boolean preventClicks) {
            this.preventClicks = preventClicks;
            return this;
        }
    }

    /**
     * Result of a request: onADLoaded with the loaded ad, or onAdFailed with "code: message".
     */
    @Keep
    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String errorMsg);
    }

    @Keep
    public interface ADBannerListener {
        void onADExposed();

        void onAdClick();

        void onAdClose();

        void onAdFailed(String errorMsg);

        void onAdRefresh(Bundle bundle);

        void onAdRefreshFailed(String errorMsg);
    }

    @Keep
    public interface ADInteractionListener {
        void onADExposed();

        void onAdClick();

        void onAdClose(Bundle bundle);

        void onAdFailed(String errorMsg);
    }

    @Keep
    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onVideoStart(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onReward(Bundle bundle);

        void onSkippedVideo(Bundle bundle);
    }
}
