package com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.chain;

import android.content.Context;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.response.presenter.base.AdPresenterBase;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeepLinkHandler;

/**
 * Opens the ad's deep link (or its market link) when it can be opened; otherwise declines.
 */
public class DeepLinkChain extends AdPresenterBase {

    DeepLinkChain() {
    }

    public DeepLinkChain(Context context, AdsObject adsObject) {
        this.context = context;
        this.adsObject = adsObject;
    }

    @Override
    public boolean handleClick() {
        if (adsObject == null || context == null) {
            return false;
        }
        try {
            DeepLinkHandler.DeepLinkResult result = DeepLinkHandler.handleDeepLink(context, adsObject);
            return result != null && result.success;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
