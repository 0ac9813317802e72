/*
 * Serializable bean holding the merged remote config that MtlConfigManager builds with
 * JsonBeanUtils.fromJson, either from a fetch response or from the JSON string cached under
 * sp_mtl_config. MarshalField annotations give the JSON key each field is read from. Fields with
 * initializers keep those values only if parsing leaves them untouched. MtlConfigManager adds its
 * own fallbacks on top, such as 50, 10 and 5 for the cache and countdown times when a value is not
 * positive. Nested entities have no initializer and the manager hands them out as they are.
 */
package com.telrono.overseas.advlib.__remote__.framework.config;

import com.telrono.overseas.advlib.__remote__.framework.config.bean.BlockFeature;
import com.telrono.overseas.advlib.__remote__.framework.config.bean.CachePoolConfig;
import com.telrono.overseas.advlib.__remote__.utils.JSONBeanFrm;
import com.telrono.overseas.advlib.trdparty.unionset.network.InciteLandingEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.InteractionConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.ScanAdBlockerDetection;
import com.telrono.overseas.advlib.trdparty.unionset.network.SdkDelayConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.SwipeEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.TwistEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.XmlViewControlEntity;

import java.io.Serializable;

/**
 * 全局配置实体类
 */
public class MtlConfigEntity implements Serializable {
    /**
     * 异常上报采样开关。0：不开启；n&gt;0：约按（n/1000）的比例上报
     */
    @JSONBeanFrm.MarshalField(fieldname = "switch_error_notice")
    public int switchErrorNotice = 1;

    /**
     * 请求结果上报开关，默认 0
     */
    @JSONBeanFrm.MarshalField(fieldname = "switch_req_report")
    public int switchReqReport = 0;
    /**
     * sdk自带崩溃监控开关，默认 0
     */
    @JSONBeanFrm.MarshalField(fieldname = "switch_crash_default_monitor")
    public int switchCrashDefaultMonitor = 0;
    /**
     * 激励视频替换用的slotID
     */
    @JSONBeanFrm.MarshalField(fieldname = "incite_video_change_slotid")
    public String inciteVideoChangeSlotid;

    /**
     * 竞败上报采样开关。0：不开启；n&gt;0：约按（n/1000）的比例上报
     */
    @JSONBeanFrm.MarshalField(fieldname = "switch_win_loss_notice")
    public int switchWinLossNotice = 0;

    /**
     * 滑一滑配置
     */
    @JSONBeanFrm.MarshalField(fieldname = "swipe")
    public SwipeEntity swipe;

    /**
     * 扭一扭配置
     */
    @JSONBeanFrm.MarshalField(fieldname = "twist")
    public TwistEntity twist;

    /**
     * banner刷新时间
     */
    @JSONBeanFrm.MarshalField(fieldname = "banner_refresh_time")
    public int bannerRefreshTime;

    /**
     * 特征启用配置项
     */
    public BlockFeature blockFeature;

    /**
     * xml视图显示控制配置
     */
    @JSONBeanFrm.MarshalField(fieldname = "xml_view_visible")
    public XmlViewControlEntity xmlViewControlEntity;

    /**
     * Returned unchanged by MtlConfigManager.getScanAdBlockerDetection; it has no initializer, so
     * it is null until set.
     */
    @JSONBeanFrm.MarshalField(fieldname = "scan_ad_blocker_detection")
    public ScanAdBlockerDetection scanAdBlockerDetection;

    /**
     * Handed out by getInciteLandingEntity without any checks.
     */
    @JSONBeanFrm.MarshalField(fieldname = "incite_landing")
    public InciteLandingEntity inciteLandingEntity;

    /**
     * Passed through by MtlConfigManager.getInteractionConfigEntity, so callers must handle null.
     */
    @JSONBeanFrm.MarshalField(fieldname = "interaction_config")
    public InteractionConfigEntity interactionConfigEntity;

    /**
     * 总缓存时间
     */
    @JSONBeanFrm.MarshalField(fieldname = "total_cache_time")
    public int totalCacheTime;

    /**
     * 剩余缓存时间
     */
    @JSONBeanFrm.MarshalField(fieldname = "residual_cache_time")
    public int residualCacheTime;

    /**
     * Values of zero or less are ignored by MtlConfigManager.getSplashCountdownTime, which then
     * returns 5.
     */
    @JSONBeanFrm.MarshalField(fieldname = "splash_countdown_time")
    public int splashCountdownTime;

    /**
     * Follows the same rule as the splash countdown: getPrePlayAdSkipBtnShowtime falls back to 5
     * unless this value is positive.
     */
    @JSONBeanFrm.MarshalField(fieldname = "preplayAd_skipbtn_showtime")
    public int prePlayAdSkipBtnShowtime;

    /**
     * Only positive values pass through MtlConfigManager.getSdkDelayInitTime; anything else reads
     * as 0.
     */
    @JSONBeanFrm.MarshalField(fieldname = "sdk_delay_init_time")
    public int sdkDelayInitTime;

    /**
     * Used as-is by getSdkDelayInitConfig, with no check against sdkDelayInitTime.
     */
    @JSONBeanFrm.MarshalField(fieldname = "sdk_delay_init_config")
    public SdkDelayConfigEntity sdkDelayInitConfig;

    /**
     * 当sdk 初始化失败时，是否禁止后续请求，默认 0
     */
    @JSONBeanFrm.MarshalField(fieldname = "sdk_init_failed_forbid_request")
    public int sdkInitFailedForbidRequest = 0;

    /**
     * Before this is parsed, propagateCachePoolFields copies every cache_pool key except adslots
     * into each adslots entry that lacks it, so slot entries carry pool-level values.
     * getCachePoolConfig returns this only when its enable field is nonzero.
     */
    @JSONBeanFrm.MarshalField(fieldname = "cache_pool")
    public CachePoolConfig cachePool;

    /**
     * MtlConfigManager.isAntiFraudReportEnabled treats only the value 1 as on; 2 or any other
     * number is off.
     */
    @JSONBeanFrm.MarshalField(fieldname = "anti_fraud_report_switch")
    public int antiFraudReportSwitch = 0;

    /**
     * Percentage used by shouldSampleAntiFraudReport. The default 2 samples about 2 calls in 100;
     * zero or less never samples, and 100 or more always does.
     */
    @JSONBeanFrm.MarshalField(fieldname = "anti_fraud_report_rate")
    public int antiFraudReportRate = 2;

    public InteractionConfigEntity getInteractionConfigEntity() {
        return interactionConfigEntity;
    }

    public InciteLandingEntity getInciteLandingEntity() {
        return inciteLandingEntity;
    }

    public XmlViewControlEntity getXmlViewControlEntity() {
        return xmlViewControlEntity;
    }

    public ScanAdBlockerDetection getScanAdBlockerDetection() {
        return scanAdBlockerDetection;
    }

    public BlockFeature getBlockFeature() {
        return blockFeature;
    }

    public CachePoolConfig getCachePool() {
        return cachePool;
    }

    /**
     * Only the value 1 turns request reporting on in isRequestReportDisabled; the default 0 keeps
     * it disabled.
     */
    public int getSwitchReqReport() {
        return switchReqReport;
    }

    public int getSwitchCrashDefaultMonitor() {
        return switchCrashDefaultMonitor;
    }

    /**
     * Read by shouldSendWinLossNotice as n in a one-in-(1000/n) draw; the default 0 sends nothing.
     */
    public int getSwitchWinLossNotice() {
        return switchWinLossNotice;
    }

    public String getInciteVideoChangeSlotid() {
        return inciteVideoChangeSlotid;
    }

    /**
     * shouldSendErrorNotice draws nextInt(1000 / n). With the initializer 1 that is nextInt(1000),
     * so about one call in 1000 sends.
     */
    public int getSwitchErrorNotice() {
        return this.switchErrorNotice;
    }

    /**
     * Returned by getBannerRefreshTime without a positivity check; with no config the manager
     * returns 0.
     */
    public int getBannerRefreshTime() {
        return bannerRefreshTime;
    }

    public void setBannerRefreshTime(int bannerRefreshTime) {
        this.bannerRefreshTime = bannerRefreshTime;
    }

    /**
     * getTotalCacheTime uses this only when it is positive, otherwise 50.
     */
    public int getTotalCacheTime() {
        return totalCacheTime;
    }

    public void setTotalCacheTime(int totalCacheTime) {
        this.totalCacheTime = totalCacheTime;
    }

    /**
     * getResidualCacheTime uses this only when it is positive, otherwise 10.
     */
    public int getResidualCacheTime() {
        return residualCacheTime;
    }

    public void setResidualCacheTime(int residualCacheTime) {
        this.residualCacheTime = residualCacheTime;
    }

    public int getSplashCountdownTime() {
        return splashCountdownTime;
    }

    public int getPrePlayAdSkipBtnShowtime() {
        return prePlayAdSkipBtnShowtime;
    }

    public void setSplashCountdownTime(int splashCountdownTime) {
        this.splashCountdownTime = splashCountdownTime;
    }

    public int getSdkDelayInitTime() {
        return sdkDelayInitTime;
    }

    public void setSdkDelayInitTime(int sdkDelayInitTime) {
        this.sdkDelayInitTime = sdkDelayInitTime;
    }

    public SdkDelayConfigEntity getSdkDelayInitConfig() {
        return sdkDelayInitConfig;
    }

    public void setSdkDelayInitConfig(SdkDelayConfigEntity sdkDelayInitConfig) {
        this.sdkDelayInitConfig = sdkDelayInitConfig;
    }

    /**
     * MtlConfigManager returns this only when it is above 0 and returns 0 otherwise, so negative
     * values read as 0.
     */
    public int getSdkInitFailedForbidRequest() {
        return sdkInitFailedForbidRequest;
    }

    public void setSdkInitFailedForbidRequest(int sdkInitFailedForbidRequest) {
        this.sdkInitFailedForbidRequest = sdkInitFailedForbidRequest;
    }

    public int getAntiFraudReportSwitch() {
        return antiFraudReportSwitch;
    }

    public int getAntiFraudReportRate() {
        return antiFraudReportRate;
    }

    /**
     * 配置本身的md5
     */
    @JSONBeanFrm.MarshalField(fieldname = "config_md5")
    public String configMd5 = "";


    /**
     * Filled from the config_md5 that the parse task copies into the common node before merging.
     * The initializer is an empty string, while MtlConfigManager.getConfigMd5 returns null when no
     * config is loaded.
     */
    public String getConfigMd5() {
        return configMd5;
    }

    public void setConfigMd5(String configMd5) {
        this.configMd5 = configMd5;
    }

    public SwipeEntity getSwipe() {
        return swipe;
    }

    public void setSwipe(SwipeEntity swipe) {
        this.swipe = swipe;
    }

    public TwistEntity getTwist() {
        return twist;
    }

    public void setTwist(TwistEntity twist) {
        this.twist = twist;
    }


}
