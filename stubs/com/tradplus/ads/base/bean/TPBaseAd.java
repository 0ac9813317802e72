// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base.bean;

/** A loaded ad as the network's adapter produced it. */
public class TPBaseAd {
}
