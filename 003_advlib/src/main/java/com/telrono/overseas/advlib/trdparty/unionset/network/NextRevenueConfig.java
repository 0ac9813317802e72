package com.telrono.overseas.advlib.trdparty.unionset.network;

import java.io.Serializable;

/**
 * Automatic interstitial after a shown feed ad, node "nativeNextRevenue" of a slot's bidding
 * config. Field names are the JSON keys.
 */
public class NextRevenueConfig implements Serializable {
    /**
     * 1: the follow-up interstitial is on.
     */
    public int isOn;
    /**
     * Probability from 0 to 1 that a shown feed ad triggers it.
     */
    public double nextRevenueProbability;
    /**
     * Daily show limit; 0 or less means no limit.
     */
    public int nextRevenueDailyLimit;
    /**
     * 1: also trigger while a VPN is connected.
     */
    public int nextRevenueVpnOn;
    /**
     * Slot id of the interstitial to request.
     */
    public String nextRevenueSlotId;
    /**
     * Seconds to wait after the feed ad is shown.
     */
    public int nextRevenueDelaySeconds;
    /**
     * Slot id reported as origin when the ad has no request id.
     */
    public String originSlotId;
}
