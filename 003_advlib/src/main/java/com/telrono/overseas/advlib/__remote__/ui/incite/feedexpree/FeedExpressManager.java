package com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree;

import com.telrono.overseas.advlib.__remote__.core.MultiAdObject;
import com.telrono.overseas.advlib.core.AdRequestParam;

/**
 * Called for every loaded ad (MultiNetUtils.callbackSuccess). An ad requested as a landing page
 * reward ad is kept in InciteAdCache under its slot id, where InciteLandPageActivity finds it.
 */
public class FeedExpressManager {

    private static final FeedExpressManager INSTANCE = new FeedExpressManager();

    public static FeedExpressManager getInstance() {
        return INSTANCE;
    }

    private FeedExpressManager() {
    }

    public void bindAd(MultiAdObject ad, AdRequestParam param) {
        if (ad == null || param == null) {
            return;
        }
        if (InciteAdCache.isConvertLandpage(param.getExtraBundle())) {
            InciteAdCache.getInstance().putAd(param.getAdslotID(), ad);
        }
    }
}
