package com.telrono.overseas.advlib.core;

import android.os.Bundle;

import androidx.annotation.Keep;

/**
 * Client callbacks of the SDK's views and requests.
 */
@Keep
public interface ICliUtils {

    /**
     * Listener type of the legacy _request API (bind/unbind); it declares no callbacks.
     */
    @Keep
    interface AdContentListener {
    }

    /**
     * Events of a banner view: onADShown once it is on screen, onADEventTriggered for each state
     * event (same codes as IMultiAdObject.ADStateListener).
     */
    @Keep
    interface BannerStateListener {
        void onADEventTriggered(int event, Bundle ext);

        void onADShown();
    }
}
