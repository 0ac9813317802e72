package com.telrono.overseas.advlib.trdparty.unionset.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bidding config of one ad slot (an entry of the bidding config's slot list). Field names are the
 * JSON keys, since the bidding config is mapped by declared field name.
 */
public class SlotIDConfigEntity implements Serializable {
    /**
     * The slot id of the publisher.
     */
    public String slotid;
    /**
     * DSP channels asked for this slot, in order ("adx", "topon", "tradplus", "admob", ...).
     */
    public List<String> dspSwitch;
    /**
     * The DSP items of the slot (one per DSP slot id).
     */
    public List<SlotIDItemConfigEntity> dspData;
    /**
     * Overall DSP timeout of a request in ms.
     */
    public long dspTimeout = BiddingConfigManager.DSP_TIMEOUT_MS;
    /**
     * Delay in ms before the request is sent.
     */
    public int delayedTimeMillis;
    /**
     * Auto refresh interval of banners in s.
     */
    public int autoRefreshTime;
    /**
     * 1: ads that lose the bidding are kept in the cache.
     */
    public int cacheEnable;
    /**
     * Total and residual cache life of a cached ad in s.
     */
    public int totalCacheTime;
    public int residualCacheTime;
    /**
     * Feature ids switched on for this slot.
     */
    public List<String> features;
    /**
     * Channel to the number of clicks allowed.
     */
    public HashMap<String, Integer> clickChannelLimit;
    /**
     * Channel to the number of clicks allowed per package name.
     */
    public HashMap<String, Integer> clickPkgNameLimit;
    /**
     * Exposure cap per day (0 or less: none) and minimum seconds between two exposures.
     */
    public int maxExposurePerTay;
    public int minTimeInterval;

    public String getSlotid() {
        return slotid;
    }

    public List<String> getDspSwitch() {
        return dspSwitch != null ? dspSwitch : new ArrayList<String>();
    }

    public List<SlotIDItemConfigEntity> getDspData() {
        return dspData != null ? dspData : new ArrayList<SlotIDItemConfigEntity>();
    }

    public long getDspTimeout() {
        return dspTimeout > 0 ? dspTimeout : BiddingConfigManager.DSP_TIMEOUT_MS;
    }

    public int getDelayedTimeMillis() {
        return delayedTimeMillis;
    }

    public int getAutoRefreshTime() {
        return autoRefreshTime;
    }

    public int getCacheEnable() {
        return cacheEnable;
    }

    public int getTotalCacheTime() {
        return totalCacheTime;
    }

    public int getResidualCacheTime() {
        return residualCacheTime;
    }

    public List<String> getFeatures() {
        return features;
    }

    public Map<String, Integer> getClickChannelLimit() {
        return clickChannelLimit;
    }

    public Map<String, Integer> getClickPkgNameLimit() {
        return clickPkgNameLimit;
    }

    @Override
    public String toString() {
        return "SlotIDConfigEntity{slotid='" + slotid + "', dspSwitch=" + dspSwitch + ", dspTimeout=" + dspTimeout
                + ", cacheEnable=" + cacheEnable + ", features=" + features + ", maxExposurePerTay=" + maxExposurePerTay
                + ", minTimeInterval=" + minTimeInterval + '}';
    }
}
