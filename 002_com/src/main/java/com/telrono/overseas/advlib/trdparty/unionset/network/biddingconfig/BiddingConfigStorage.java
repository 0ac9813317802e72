package com.telrono.overseas.advlib.trdparty.unionset.network.biddingconfig;

import com.telrono.overseas.advlib.trdparty.unionset.network.BiddingConfigEntity;

/**
 * Holds the bidding config in use (from the network or from the stored copy).
 */
public class BiddingConfigStorage {
    private static final BiddingConfigStorage INSTANCE = new BiddingConfigStorage();

    private volatile BiddingConfigEntity config;

    private BiddingConfigStorage() {
    }

    public static BiddingConfigStorage getInstance() {
        return INSTANCE;
    }

    /**
     * A null config leaves the one in use unchanged.
     */
    public void save(BiddingConfigEntity entity) {
        if (entity == null) {
            return;
        }
        config = entity;
        BiddingConfigResolver.getInstance().onConfigChanged(entity);
    }

    public BiddingConfigEntity get() {
        return config;
    }
}
