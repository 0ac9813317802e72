package com.telrono.overseas.advlib.__remote__.core;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

/**
 * Hook of the own-server request: called with the first ad kept from a response, before the
 * request listener gets the list.
 */
public final class AdInvoker {
    private static final String TAG = "AdInvoker";

    private AdInvoker() {
    }

    public static void onAdReceived(AdsObject ad) {
        if (ad == null) {
            return;
        }
        LogUtils.info(TAG, "ad received: search id " + ad.getSearchID() + ", idea id " + ad.getIdeaId()
                + ", slot " + ad.getAdslotId());
    }
}
