// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.core.cache;

/** One cached ad with the config it was loaded under. */
public class AdCache {
    private final ConfigBean configBean;

    public AdCache(ConfigBean configBean) {
        this.configBean = configBean;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    /** The config an ad was loaded under. */
    public static class ConfigBean {
        private final PayLoadInfo payLoadInfo;

        public ConfigBean(PayLoadInfo payLoadInfo) {
            this.payLoadInfo = payLoadInfo;
        }

        public PayLoadInfo getPayLoadInfo() {
            return payLoadInfo;
        }
    }

    /** The bid payload that came with an ad. */
    public static class PayLoadInfo {
        private final String payload;

        public PayLoadInfo(String payload) {
            this.payload = payload;
        }

        public String getPayload() {
            return payload;
        }
    }
}
