package com.telrono.overseas.advlib.trdparty.unionset.network;

import java.io.Serializable;
import java.util.List;

/**
 * The bidding config: node "features.&lt;package&gt;_bidding.config" of the config server's answer.
 * Field names are the JSON keys, since the config is mapped by declared field name.
 */
public class BiddingConfigEntity implements Serializable {
    /**
     * Media id of the app on the own ad server.
     */
    public String mediaID;
    /**
     * DSP channels switched on for the whole app.
     */
    public List<String> dspSwitch;
    /**
     * The per-slot configs.
     */
    public List<SlotIDConfigEntity> slotConfig;
    /**
     * Swipe and twist configs of the splash.
     */
    public SwipeEntity swipe;
    public TwistEntity twist;
    /**
     * Copied into the config by the manager from the answer's "config_md5".
     */
    public String config_md5;

    public String getMediaID() {
        return mediaID;
    }

    public List<String> getDspSwitch() {
        return dspSwitch;
    }

    public List<SlotIDConfigEntity> getSlotConfig() {
        return slotConfig;
    }

    public SwipeEntity getSwipeEntity() {
        return swipe;
    }

    public TwistEntity getTwistEntity() {
        return twist;
    }

    public String getConfigMd5() {
        return config_md5;
    }
}
