// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.base.adapter.reward;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

/** Base of a custom-network reward video adapter. */
public abstract class TPRewardAdapter extends TPBaseAdapter {
}
