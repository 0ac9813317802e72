package com.telrono.overseas.advlib.__remote__.utils.network;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call as AsyncNetReporter sends it: url, method, headers and body, whether the answer
 * comes back encrypted, and the callback of a request made through a RequestCallback. params are
 * values carried along with the request (ids for its error report, flags such as
 * CLICK_DSP_FLAG); they are not sent.
 */
public class HttpRequest {
    public String url = "";
    public String method = "GET";
    public Map<String, String> headers = new HashMap<String, String>();
    public String body;
    public boolean encrypted;
    public RequestCallback callback;
    public final Map<String, Object> params = new HashMap<String, Object>();

    public HttpRequest() {
    }

    public HttpRequest(String url) {
        this.url = url;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void addParam(String key, String value) {
        putParam(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }
}
