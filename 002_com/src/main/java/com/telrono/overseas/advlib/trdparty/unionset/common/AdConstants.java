/*
 * Holds shared constants for the ad union layer: event names for DSP reporting, listener callback
 * names, revenue field keys and ad type names. It has no state or behavior. Every field is a
 * public static final compile-time constant, so its value is inlined into each class that uses it,
 * and changing a value needs those classes recompiled.
 */
package com.telrono.overseas.advlib.trdparty.unionset.common;

public class AdConstants {
    /**
     * The event names mix styles, for example "dsp_show1" in snake case beside "dspShow" in camel
     * case, so any string match must use the exact value.
     */
    public static final String DSP_SHOW_1 = "dsp_show1";

    public static final String DSP_SHOW = "dspShow";
    public static final String DSP_SHOW_3 = "dsp_show3";
    public static final String DSP_SHOW_TRIGGER = "dsp_show_trigger";
    public static final String DSP_CLICK_1 = "dsp_click1";
    public static final String DSP_SLIDE_1 = "dsp_slide1";
    public static final String DSP_CLOSE = "dsp_close";
    public static final String DSP_CLICK = "dspClick";
    public static final String DSP_REFRESH = "dspRefresh";
    public static final String DSP_REFRESH_FAIL = "dspRefreshFail";
    public static final String DSP_VIDEO_START = "dspVideoStart";
    public static final String DSP_VIDEO_END = "dspVideoEnd";
    public static final String DSP_VIDEO_FAIL = "dspVideoFail";
    public static final String DSP_REWARD = "dspReward";

    /**
     * Only 1, 2, 3, 4 and 6 are defined; there is no constant for 5.
     */
    public static final int CONST_ONE = 1;
    public static final int CONST_TWO = 2;
    public static final int CONST_THREE = 3;
    public static final int CONST_FOUR = 4;
    public static final int CONST_SIX = 6;

    //listener
    public static final String ON_AD_CLICK = "onAdClick";
    /**
     * The capitalisation is not uniform: "onADExposed" has upper-case AD while "onAdClick" does
     * not, and a string compare is case-sensitive.
     */
    public static final String ON_AD_EXPOSED = "onADExposed";
    public static final String ON_AD_EXPOSURE_FAILED = "onADExposureFailed";
    public static final String ON_AD_CLOSED = "onAdClosed";
    public static final String ON_AD_REFRESH = "onAdRefresh";
    public static final String ON_AD_EXPIRED = "onAdExpired";
    public static final String ON_AD_REFRESH_FAIL = "onAdRefreshFail";

    public static final String ON_AD_VIDEO_START = "onADVideoStart";
    public static final String ON_AD_VIDEO_PROGRESS = "onADVideoProgress";
    public static final String ON_AD_VIDEO_END = "onADVideoEnd";
    public static final String ON_AD_VIDEO_ERROR = "onADVideoError";
    public static final String ON_AD_VIDEO_REWARD = "onADVideoReward";
    public static final String ON_AD_REVENUE = "onAdRevenue";

    /**
     * Plain lower-case or camel-case keys that name the revenue, its precision, the network, the
     * slot id and the platform.
     */
    public static final String REVENUE = "revenue";
    public static final String PRECISION = "precision";
    public static final String NETWORK = "network";
    public static final String SLOT_ID = "slotId";
    public static final String PLATFORM = "platform";

    /**
     * Ad type names in upper camel case; any compare against them is exact and case-sensitive.
     */
    public static final String BANNER_AD = "BannerAd";
    public static final String NATIVE_AD = "NativeAd";
    public static final String FEED_AD = "FeedAd";
    public static final String INTERACTION_AD = "InteractionAd";
    public static final String REWARD_AD = "RewardAd";
    public static final String SPLASH_AD = "SplashAd";
}
