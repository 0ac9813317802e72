package com.telrono.overseas.advlib.trdparty.unionset.network.biddingconfig;

import android.text.TextUtils;

import com.telrono.overseas.advlib.trdparty.unionset.network.BiddingConfigEntity;
import com.telrono.overseas.advlib.trdparty.unionset.network.SlotIDConfigEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up the per-slot configs of the stored bidding config, indexed by slot id.
 */
public class BiddingConfigResolver {
    private static final BiddingConfigResolver INSTANCE = new BiddingConfigResolver();

    private volatile Map<String, SlotIDConfigEntity> slotConfigs = new HashMap<>();
    private volatile BiddingConfigEntity indexed;

    private BiddingConfigResolver() {
    }

    public static BiddingConfigResolver getInstance() {
        return INSTANCE;
    }

    public BiddingConfigEntity getBiddingConfig() {
        return BiddingConfigStorage.getInstance().get();
    }

    public SlotIDConfigEntity getSlotConfig(String slotId) {
        if (TextUtils.isEmpty(slotId)) {
            return null;
        }
        BiddingConfigEntity config = getBiddingConfig();
        if (config != null && config != indexed) {
            onConfigChanged(config);
        }
        return slotConfigs.get(slotId);
    }

    synchronized void onConfigChanged(BiddingConfigEntity config) {
        Map<String, SlotIDConfigEntity> map = new HashMap<>();
        List<SlotIDConfigEntity> list = config != null ? config.getSlotConfig() : null;
        if (list != null) {
            for (SlotIDConfigEntity entity : list) {
                if (entity != null && !TextUtils.isEmpty(entity.getSlotid())) {
                    map.put(entity.getSlotid(), entity);
                }
            }
        }
        slotConfigs = map;
        indexed = config;
    }
}
