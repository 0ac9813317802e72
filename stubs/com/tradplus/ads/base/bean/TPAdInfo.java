// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base.bean;

/** Facts about a loaded or shown ad. Prices are strings, as the SDK reports them. */
public class TPAdInfo {
    public String adSourceName;
    public String adSourceId;
    public String tpAdUnitId;
    public String ecpm;
    public String ecpmcny;
    public String ecpmPrecision;
}
