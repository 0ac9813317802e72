// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base;

/** SDK facts. */
public class TradPlus {
    static final String VERSION = "0.0.0-standin";

    private TradPlus() {
    }

    public static String getTradPlusVersion() {
        return VERSION;
    }

    /** Country code of the device's locale, as far as it is known. */
    public static String getISO() {
        return java.util.Locale.getDefault().getCountry();
    }
}
