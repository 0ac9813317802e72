package com.telrono.overseas.advlib.trdparty.unionset.adapter.exception;

/**
 * A request the server answered with a status other than success; it keeps the HTTP status code.
 */
public class ApiRequestException extends Exception {
    private final int code;

    public ApiRequestException(int code, String message) {
        super("http " + code + (message == null ? "" : ": " + message));
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
