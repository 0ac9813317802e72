package com.telrono.overseas.advlib.trdparty.unionset.network;

/**
 * Holds the exchange-rate table in use; revenue reported in another currency is turned into its
 * base currency with it (see the AdMob convertor). Null until {@link ExchangeRateConfig} has
 * loaded one.
 */
public class ExchangeRateManager {
    private static final ExchangeRateManager INSTANCE = new ExchangeRateManager();

    private volatile ExchangeRateEntity exchangeRate;

    private ExchangeRateManager() {
    }

    public static ExchangeRateManager getInstance() {
        return INSTANCE;
    }

    public ExchangeRateEntity getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(ExchangeRateEntity exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
}
