// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base.adapter.interstitial;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/** Base of a custom-network interstitial adapter. */
public abstract class TPInterstitialAdapter extends TPBaseAdapter {
}
