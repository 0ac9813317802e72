package com.telrono.overseas.advlib.topon;

import com.anythink.core.api.ATBiddingNotice;
import com.telrono.overseas.advlib.core.IMultiAdObject;

/**
 * Bid notice handed to TopOn with a successful client-side bid. It wraps the ad object the bid
 * was priced from, the same one the adapter shows if the bid wins.
 */
public class AdxBiddingNotice implements ATBiddingNotice {
    private final IMultiAdObject adObject;

    public AdxBiddingNotice(IMultiAdObject adObject) {
        this.adObject = adObject;
    }
}
