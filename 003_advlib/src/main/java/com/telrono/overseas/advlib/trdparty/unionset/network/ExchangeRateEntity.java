package com.telrono.overseas.advlib.trdparty.unionset.network;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One exchange-rate table: the base currency code and, per currency code, how many units of that
 * currency one unit of the base buys.
 */
public class ExchangeRateEntity {
    private String baseCode;
    private Map<String, Double> conversionRates;

    public String getBaseCode() {
        return baseCode;
    }

    public void setBaseCode(String baseCode) {
        this.baseCode = baseCode;
    }

    public Map<String, Double> getConversionRates() {
        return conversionRates;
    }

    public void setConversionRates(Map<String, Double> conversionRates) {
        this.conversionRates = conversionRates;
    }

    /**
     * Reads {"base_code":"USD","conversion_rates":{"USD":1,"EUR":0.92,...}}; null when the
     * table holds no base code.
     */
    public static ExchangeRateEntity fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String base = json.optString("base_code");
        if (base.isEmpty()) {
            return null;
        }
        Map<String, Double> rates = new HashMap<>();
        JSONObject ratesJson = json.optJSONObject("conversion_rates");
        if (ratesJson != null) {
            Iterator<String> keys = ratesJson.keys();
            while (keys.hasNext()) {
                String code = keys.next();
                double rate = ratesJson.optDouble(code, Double.NaN);
                if (!Double.isNaN(rate)) {
                    rates.put(code, rate);
                }
            }
        }
        ExchangeRateEntity entity = new ExchangeRateEntity();
        entity.setBaseCode(base);
        entity.setConversionRates(rates);
        return entity;
    }

    @Override
    public String toString() {
        return "ExchangeRateEntity{baseCode='" + baseCode + "', rates=" + (conversionRates == null ? 0 : conversionRates.size()) + "}";
    }
}
