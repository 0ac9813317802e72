package com.telrono.overseas.advlib.trdparty.unionset.common;

/**
 * Carries the events of a loaded ad (the adapter's notifyEvent / reportEvent calls: "onADExposed",
 * "onAdClick", "onAdClosed", ...) by method name to the one callback the ad's wrapper installed
 * when it was shown. Events before a callback is installed are dropped.
 */
public class CallbackDispatcher {

    public interface Callback {
        void callbackMethod(String methodName, Object... args);
    }

    private volatile Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void callbackMethod(String methodName, Object... args) {
        Callback cb = callback;
        if (cb != null) {
            cb.callbackMethod(methodName, args);
        }
    }
}
