package com.telrono.overseas.advlib.core;

/**
 * SDKL s init according to the implementation results <br/>
 * <p>
 *
 */
public interface SdkInitListener {

    /**
     * When to complete sdk initialize the call back
     */
    void onSdkInitCompleted();

    /**
     * Before the sdk initialization the callback
     */
    void onPreSdkInitCompleted();
}
