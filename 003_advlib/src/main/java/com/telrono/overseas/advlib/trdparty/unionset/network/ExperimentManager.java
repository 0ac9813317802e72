package com.telrono.overseas.advlib.trdparty.unionset.network;

import java.util.List;

/**
 * The experiment and slot-feature lookups of the SDK side, answered from the bidding config held
 * by {@link BiddingConfigManager}.
 */
public class ExperimentManager {
    private static final ExperimentManager INSTANCE = new ExperimentManager();

    private ExperimentManager() {
    }

    public static ExperimentManager getInstance() {
        return INSTANCE;
    }

    public static SlotIDConfigEntity getSlotConfig(String slotId) {
        return BiddingConfigManager.getSlotConfig(slotId);
    }

    /**
     * Starts loading the bidding config (network first, stored copy meanwhile).
     */
    public void refresh() {
        BiddingConfigManager.getInstance().loadConfigInBackground();
    }

    public SwipeEntity getSwipeEntity() {
        return BiddingConfigManager.getInstance().getSwipeConfig();
    }

    public boolean hasSlotFeature(String slotId, String feature) {
        return BiddingConfigManager.getInstance().isSlotFeatureEnabled(slotId, feature);
    }

    public boolean isExpEnabled(String slotId, String expId) {
        return hasSlotFeature(slotId, expId);
    }

    public boolean isExperimentEnabled(String slotId, String expId) {
        return hasSlotFeature(slotId, expId);
    }

    public boolean isCacheSlot(String slotId) {
        return BiddingConfigManager.getInstance().isCacheEnabled(slotId);
    }

    public int getRefreshInterval(String slotId) {
        return BiddingConfigManager.getInstance().getAutoRefreshTime(slotId);
    }

    public String getMediaId() {
        return BiddingConfigManager.getInstance().getMediaId();
    }

    public String getBidConfigId() {
        return BiddingConfigManager.getInstance().getConfigMd5();
    }

    public List<Integer> getBidExperimentIds() {
        return BiddingConfigManager.getInstance().getExperimentIds();
    }

    /**
     * The ad server asks for a pause of the DSP slot, in minutes.
     */
    public void setCooldownTime(String dspSlotId, int minutes) {
        BiddingConfigManager.getInstance().startDspRequestCooldown(dspSlotId, minutes);
    }
}
