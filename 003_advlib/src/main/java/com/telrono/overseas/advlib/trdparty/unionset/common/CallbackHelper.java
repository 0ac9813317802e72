package com.telrono.overseas.advlib.trdparty.unionset.common;

/**
 * The ad event dispatcher under the name some platform wrappers use (see CallbackDispatcher).
 */
public class CallbackHelper extends CallbackDispatcher {

    public interface Callback extends CallbackDispatcher.Callback {
    }
}
