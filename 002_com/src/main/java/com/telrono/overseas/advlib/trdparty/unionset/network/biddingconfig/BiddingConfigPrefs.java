package com.telrono.overseas.advlib.trdparty.unionset.network.biddingconfig;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.ui.incite.JsonUtils;
import com.telrono.overseas.advlib.trdparty.unionset.network.BiddingConfigEntity;

import app.prefs.SpStore;

/**
 * Loads the bidding config stored by the last successful fetch, so slot configs are known at init
 * before the config server answers.
 */
public class BiddingConfigPrefs {
    private static final String KEY_BIDDING_CONFIG = "sp_bidding_config";
    private static final BiddingConfigPrefs INSTANCE = new BiddingConfigPrefs();

    private BiddingConfigPrefs() {
    }

    public static BiddingConfigPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing when a config is already in use or nothing is stored. A stored copy that does
     * not parse throws, so the caller can retry.
     */
    public void initPrefs() throws Exception {
        if (BiddingConfigStorage.getInstance().get() != null) {
            return;
        }
        String json = SpStore.getString(KEY_BIDDING_CONFIG, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        BiddingConfigStorage.getInstance().save(JsonUtils.fromJson(json, BiddingConfigEntity.class));
    }
}
