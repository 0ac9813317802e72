// Stand-in for the TradPlus SDK (not served by any registry): only the members this project calls.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner slot: a view that holds the loaded banner. None is ever loaded here. */
public class TPBanner extends FrameLayout {
    public TPBanner(Context context) {
        super(context);
    }

    public boolean isReady() {
        return false;
    }

    public void onDestroy() {
        removeAllViews();
    }
}
