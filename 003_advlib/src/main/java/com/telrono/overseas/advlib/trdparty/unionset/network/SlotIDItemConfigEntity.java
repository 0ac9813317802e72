package com.telrono.overseas.advlib.trdparty.unionset.network;

import java.io.Serializable;

/**
 * One DSP item of a slot's bidding config: which DSP slot of which channel is asked, with what
 * priority layer and timeout. Field names are the JSON keys.
 */
public class SlotIDItemConfigEntity implements Serializable {
    /**
     * DSP slot id (for "adx" the publisher slot id itself).
     */
    public String slotid;
    /**
     * Channel name ("adx", "topon", "tradplus", "admob", "admost", ...).
     */
    public String dspName;
    /**
     * Request layer: 0 is asked first, then 1, then 2.
     */
    public int priority = 1;
    /**
     * Timeout of this item in ms; 0 or less uses the slot's DSP timeout.
     */
    public long timeout;
    /**
     * 1: the item is switched on.
     */
    public int isOn = 1;
    /**
     * Ad type of the DSP slot (as AdRequestParam adType); 0 keeps the requested type.
     */
    public int adType;
    /**
     * Number of ads asked from the DSP slot.
     */
    public int adCount = 1;
    /**
     * Template style id of the rendered ad.
     */
    public String styleid;
    /**
     * 1: the DSP fetches the own ad server (adx) as its winner.
     */
    public int dspAdxFetch;
    /**
     * 1: direct deal, the ad is shown without bidding.
     */
    public int isDirect;
    /**
     * Automatic interstitial after this feed ad is shown.
     */
    public NextRevenueConfig nativeNextRevenue;

    /**
     * The item used when a slot has no DSP config: the own ad server ("adx") with the publisher slot
     * id, layer 1 and the default timeout.
     */
    public static SlotIDItemConfigEntity generateDefaultEntity(String slotId) {
        SlotIDItemConfigEntity entity = new SlotIDItemConfigEntity();
        entity.slotid = slotId;
        entity.dspName = BiddingConfigManager.ADX_CHANNEL;
        entity.priority = 1;
        entity.timeout = BiddingConfigManager.DSP_TIMEOUT_MS;
        entity.isOn = 1;
        return entity;
    }

    public String getSlotid() {
        return slotid;
    }

    public String getDspName() {
        return dspName;
    }

    public int getPriority() {
        return priority;
    }

    public long getTimeout() {
        return timeout;
    }

    public int getIsOn() {
        return isOn;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdCount() {
        return adCount > 0 ? adCount : 1;
    }

    public String getStyleid() {
        return styleid;
    }

    public int getDspAdxFetch() {
        return dspAdxFetch;
    }

    public NextRevenueConfig getNativeNextRevenue() {
        return nativeNextRevenue;
    }

    @Override
    public String toString() {
        return "SlotIDItemConfigEntity{slotid='" + slotid + "', dspName='" + dspName + "', priority=" + priority
                + ", timeout=" + timeout + ", isOn=" + isOn + ", adType=" + adType + '}';
    }
}
