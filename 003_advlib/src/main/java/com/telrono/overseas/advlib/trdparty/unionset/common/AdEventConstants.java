/*
 * Holds the string and int constants for ad event reporting: DSP event tags, callback event names,
 * keys for revenue and slot parameters, ad type labels and one server-side extra key. The class
 * has only public static final fields with literal values, so each is a compile-time constant that
 * the compiler copies into the code that uses it, and changing a value means recompiling those
 * users. The spelling differs across groups: some event tags are camelCase ("dspShow") and others
 * snake_case ("dsp_close"), and the callback names mix "onAd" and "onAD". Always copy a value
 * exactly rather than derive it from the field name. Nothing in this class links the int codes to
 * particular events or names.
 */
package com.telrono.overseas.advlib.trdparty.unionset.common;

/**
 * 广告事件相关常量类
 * 统一管理广告事件上报中使用的常量
 */
public class AdEventConstants {
    
    // 广告事件类型常量
    /**
     * DSP渲染事件上报
     */
    public static final String dspShowEvent = "dspShow";

    /**
     * DSP点击事件上报
     */
    public static final String dspClickEvent = "dspClick";

    /**
     * DSP关闭事件上报
     */
    public static final String dspCloseEvent = "dsp_close";

    /**
     * DSP Slide 1事件上报
     */
    public static final String dspSlide1Event = "dsp_slide1";

    /**
     * DSP Show 1事件上报
     */
    public static final String dspShow1Event = "dsp_show1";

    /**
     * DSP Show 3事件上报
     */
    public static final String dspShow3Event = "dsp_show3";

    /**
     * DSP Click 1事件上报
     */
    public static final String dspClick1Event = "dsp_click1";

    /**
     * DSP Show Trigger事件上报
     */
    public static final String dspShowTriggerEvent = "dsp_show_trigger";

    /**
     * DSP刷新事件上报
     */
    public static final String dspRefreshEvent = "dspRefresh";

    /**
     * DSP刷新失败事件上报
     */
    public static final String dspRefreshFailEvent = "dspRefreshFail";

    /**
     * DSP视频开始事件上报
     */
    public static final String dspVideoStartEvent = "dspVideoStart";

    /**
     * DSP视频结束事件上报
     */
    public static final String dspVideoEndEvent = "dspVideoEnd";

    /**
     * DSP视频失败事件上报
     */
    public static final String dspVideoFailEvent = "dspVideoFail";

    /**
     * DSP奖励事件上报
     */
    public static final String dspRewardEvent = "dspReward";

    // code常量
    public static final int CODE_1 = 1;

    /**
     * The codes run 1, 2, 3, 4 and then 6, and no constant is declared for 5. Any new code should
     * be checked against the values already in use.
     */
    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    /**
     * Like the other codes, this is a plain int with no enum or range check, so a caller can pass
     * any int where these are expected.
     */
    public static final int CODE_6 = 6;
    
    // 广告事件名称常量
    /**
     * 广告点击回调事件名称
     */
    public static final String onAdClickName = "onAdClick";
    
    /**
     * 广告曝光回调事件名称
     */
    public static final String onAdExposedName = "onADExposed";
    
    /**
     * 广告曝光失败回调事件名称
     */
    public static final String onAdExposureFailedName = "onADExposureFailed";
    
    /**
     * 广告关闭回调事件名称
     */
    public static final String onAdClosedName = "onAdClosed";
    
    /**
     * 广告刷新回调事件名称
     */
    public static final String onAdRefreshName = "onAdRefresh";
    
    /**
     * 广告过期回调事件名称
     */
    public static final String onAdExpiredName = "onAdExpired";
    
    /**
     * 广告刷新失败回调事件名称
     */
    public static final String onAdRefreshFailName = "onAdRefreshFail";
    
    /**
     * 广告视频开始回调事件名称
     */
    public static final String onAdVideoStartName = "onADVideoStart";
    
    /**
     * 广告视频进度回调事件名称
     */
    public static final String onAdVideoProgressName = "onADVideoProgress";
    
    /**
     * 广告视频结束回调事件名称
     */
    public static final String onAdVideoEndName = "onADVideoEnd";
    
    /**
     * 广告视频错误回调事件名称
     */
    public static final String onAdVideoErrorName = "onADVideoError";
    
    /**
     * 广告视频奖励回调事件名称
     */
    public static final String onAdVideoRewardName = "onADVideoReward";

    /**
     * 广告收益回调事件名称
     */
    public static final String onAdRevenueName = "onAdRevenue";
    
    // 广告相关参数键名常量
    /**
     * revenueKey 广告收益键名常量
     */
    public static final String revenueKey = "revenue";
    
    /**
    * precisionKey 广告精度键名常量
    */
    public static final String precisionKey = "precision";
    
    /**
     * networkKey 广告网络键名常量
     */
    public static final String networkKey = "network";
    
    /**
     * slotIdKey 广告位ID键名常量
     */
    public static final String slotIdKey = "slotId";
    
    /**
     * 平台键名常量
     */
    public static final String platformKey = "platform";
    
    // 广告类型常量
    /**
     * 广告类型常量
     * bannerAdType 横幅广告类型常量
     */
    public static final String bannerAdType = "BannerAd";
    
    /**
     * nativeAdType 原生广告类型常量
     */
    public static final String nativeAdType = "NativeAd";
    
    /**
     * feedAdType 信息流广告类型常量
     */
    public static final String feedAdType = "FeedAd";
    
    /**
     * interactionAdType 插屏广告类型常量
     */
    public static final String interactionAdType = "InteractionAd";
    
    /**
     * rewardAdType 激励视频广告类型常量
     */
    public static final String rewardAdType = "RewardAd";
    
    /**
     * splashAdType 开屏广告类型常量
     */
    public static final String splashAdType = "SplashAd";
    

    // 事件上报相关常量
    /**
     * s2sMediaExtra 服务端媒体扩展字段键名常量
     */
    public static final String s2sMediaExtraKey = "S2S_MEDIA_EXTRA";
}
