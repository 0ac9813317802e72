package com.telrono.overseas.advlib.trdparty.unionset.adapter.adx;

import com.telrono.overseas.advlib.__remote__.core.proto.request.Request;

/**
 * The request template of the own ad server (media, device, client and network parts collected
 * once); each request works on its own copy from {@link #cloneBean()}.
 */
public class AdxConfig {
    private static final AdxConfig INSTANCE = new AdxConfig();

    private AdxConfig() {
    }

    public static AdxConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A fresh copy of the shared template, with an empty ad slot and search id.
     */
    public Request cloneBean() {
        return CpcAdRequest.getSharedRequest().cloneBean();
    }
}
