package com.telrono.overseas.advlib.trdparty.unionset.network;

import com.telrono.overseas.advlib.trdparty.unionset.common.CallbackDispatcher;
import com.telrono.overseas.advlib.trdparty.unionset.common.CustomReport;

/**
 * One ad answered by one DSP slot within a request round: the ad object of the platform, the item
 * config that asked for it, its price, and its bidding and cache state. It is what the request
 * round bids on, what the caches keep, and what MultiAdObject wraps.
 */
public class AdSlotRequest {
    /** The platform's ad object (AdsObject for the own ad server); null for an empty answer. */
    private Object ad;
    /** The platform's info object of the ad (price, network), when it has one apart from the ad. */
    private Object adInfo;
    /** The DSP item config that asked for the ad. */
    private SlotIDItemConfigEntity slotItemConfig;
    /** Search id of the request round. */
    private String searchId;
    /**
     * Publisher slot id the ad was asked for; the ad caches key on it and put here the search id
     * of the request they hand the ad to.
     */
    private String slotId;
    /** Ad source of the answer (the DSP name). */
    private String dspName;
    /** Id of the ad within its platform, used to tell cached ads apart. */
    private String placement;
    /** Request id of the ad. */
    private String requestId;
    private double bidPrice;
    /** 1 when the answer is a filled (direct) ad that ends the bidding at once. */
    private boolean filled;
    /** True once the ad is in a cache pool (and when it bids again from there); false for a fresh answer. */
    private volatile boolean active;
    /** 0: not decided, 1: lost the bidding, 2: shown, 3: came after the round ended. */
    private int sequence;
    /** Priority or request mode of the round that took the ad (1 = speed mode). */
    private int index;
    private int priority;
    private int attempts;
    private int errorCode;
    private int count;
    private int width;
    private int height;
    private long startTime;
    private final CallbackDispatcher eventDispatcher = new CallbackDispatcher();
    private final CustomReport.Setting customReportSetting = new CustomReport.Setting() {
        @Override
        public void callbackMethod(String methodName, Object... args) {
            eventDispatcher.callbackMethod(methodName, args);
        }
    };

    public AdSlotRequest() {
    }

    public AdSlotRequest(SlotIDItemConfigEntity slotItemConfig, Object ad) {
        this.slotItemConfig = slotItemConfig;
        this.ad = ad;
        this.startTime = System.currentTimeMillis();
    }

    /**
     * The ad object; null means the slot answered without an ad.
     */
    public Object getTag() {
        return ad;
    }

    public Object getAd() {
        return ad;
    }

    public Object getAdData() {
        return ad;
    }

    public Object getAdModel() {
        return ad;
    }

    public Object getAdType() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public Object getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(Object adInfo) {
        this.adInfo = adInfo;
    }

    public SlotIDItemConfigEntity getSlotItemConfig() {
        return slotItemConfig;
    }

    public SlotIDItemConfigEntity getSlotConfig() {
        return slotItemConfig;
    }

    public void setSlotItemConfig(SlotIDItemConfigEntity slotItemConfig) {
        this.slotItemConfig = slotItemConfig;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getAttempts() {
        return attempts;
    }

    public void incrementAttempts() {
        attempts++;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Makes a cached ad take part in a new round: it becomes active and undecided again.
     */
    public void resetState() {
        sequence = 0;
        index = 0;
        active = true;
    }

    /**
     * Dispatcher of the ad's events from its adapter to the wrapper that shows it.
     */
    public CallbackDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public void setCallback(CallbackDispatcher.Callback callback) {
        eventDispatcher.setCallback(callback);
    }

    public void setAdCallback(CallbackDispatcher.Callback callback) {
        eventDispatcher.setCallback(callback);
    }

    /**
     * An event of the loaded ad ("onADExposed", "onAdClick", ...) for the installed callback.
     */
    public void callbackMethod(String methodName, Object... args) {
        eventDispatcher.callbackMethod(methodName, args);
    }

    /**
     * The route of adapters that report the ad's events themselves; it feeds the same callback as
     * callbackMethod.
     */
    public CustomReport.Setting getCustomReportSetting() {
        return customReportSetting;
    }
}
