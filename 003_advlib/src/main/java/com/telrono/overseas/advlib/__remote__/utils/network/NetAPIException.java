package com.telrono.overseas.advlib.__remote__.utils.network;

import java.net.HttpURLConnection;

/**
 * An API call that got no usable answer: an unexpected HTTP status or a failure on the way.
 */
public class NetAPIException extends Exception {
    private static final long serialVersionUID = -3527139618092257381L;

    private int responseCode = -1;

    public NetAPIException(String message) {
        super(message);
    }

    public NetAPIException(String message, HttpURLConnection connection) {
        super(message);
        if (connection != null) {
            try {
                responseCode = connection.getResponseCode();
            } catch (Throwable ignored) {
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }
}
