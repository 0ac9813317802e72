package com.telrono.overseas.advlib.trdparty.unionset.adapter.exception;

/**
 * Thrown to the host when an ad request is made with an unusable param (null, no slot id).
 */
public class AdRequestException extends RuntimeException {

    public AdRequestException(String message) {
        super(message);
    }
}
