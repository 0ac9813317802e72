package com.telrono.overseas.advlib.__remote__.utils.network;

/**
 * Callback of a request run by its caller: onPreRequest may prepare the request and returns true
 * to skip it; onResult gets retCode 1 with the answer text, or 0 with an error message (or null).
 */
public interface RequestCallback {
    boolean onPreRequest(HttpRequest httpRequest);

    void onResult(HttpRequest httpRequest, int retCode, String response);
}
