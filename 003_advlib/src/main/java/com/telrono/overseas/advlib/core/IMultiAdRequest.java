package com.telrono.overseas.advlib.core;

import androidx.annotation.Keep;

/**
 * Ad request handle returned by AiClkAdManager.createAdRequest. invokeADV starts loading the slot
 * described by the parameters; the result arrives on the param's ADLoadListener.
 */
@Keep
public interface IMultiAdRequest {

    void invokeADV(AdRequestParam param);
}
