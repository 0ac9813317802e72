package com.telrono.overseas.advlib.trdparty.unionset.network;

import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.utils.AdxLog;

import org.json.JSONObject;

import app.prefs.SpStore;

/**
 * Loads the exchange-rate table kept under {@link SpStore#EXCHANGE_RATE_CONFIG} into
 * {@link ExchangeRateManager}. Runs during SDK init; a missing or unreadable table leaves the
 * manager empty, and revenue then stays in the network's own currency.
 */
public class ExchangeRateConfig {
    private static final String TAG = "ExchangeRateConfig";
    private static final ExchangeRateConfig INSTANCE = new ExchangeRateConfig();

    private ExchangeRateConfig() {
    }

    public static ExchangeRateConfig getInstance() {
        return INSTANCE;
    }

    public void init() {
        try {
            String saved = SpStore.getString(SpStore.EXCHANGE_RATE_CONFIG, "");
            if (TextUtils.isEmpty(saved)) {
                return;
            }
            ExchangeRateEntity entity = ExchangeRateEntity.fromJson(new JSONObject(saved));
            if (entity != null) {
                ExchangeRateManager.getInstance().setExchangeRate(entity);
            }
        } catch (Throwable e) {
            AdxLog.error(TAG, "exchange rate table unreadable", e);
        }
    }
}
