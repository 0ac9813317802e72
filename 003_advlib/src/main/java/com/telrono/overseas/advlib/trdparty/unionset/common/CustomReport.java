package com.telrono.overseas.advlib.trdparty.unionset.common;

/**
 * Event routes of a loaded ad whose adapter reports the ad's events itself (as the TradPlus native
 * ad does) instead of through reportEvent.
 */
public final class CustomReport {
    private CustomReport() {
    }

    /**
     * Takes an ad event by method name ("onADExposed", "onAdClick", ...) for the wrapper that shows
     * the ad; see AdSlotRequest.getCustomReportSetting.
     */
    public interface Setting {
        void callbackMethod(String methodName, Object... args);
    }
}
