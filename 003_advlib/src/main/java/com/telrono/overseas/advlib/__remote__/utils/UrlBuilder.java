/*
 * Collects query parameters for a base URL and renders them in toString, joining them with ? or &
 * and URL-encoding string values as UTF-8. Keys live in an ArrayMap, so a repeated key keeps the
 * last value, and output order follows the map's own key order rather than the order of calls.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlBuilder {
    private String url;
    private StringBuilder buffer;
    private ArrayMap<String, Object> params;

    public UrlBuilder(String url) {
        this.url = url;
        this.params = new ArrayMap<>();
    }

    public UrlBuilder addFlag(String flag) {
        if (!TextUtils.isEmpty(flag)) {
            // A null value marks a flag: toString writes the key with no = sign.
            params.put(flag, null);
        }
        return this;
    }

    public UrlBuilder addParam(String key, Object value) {

        // Null values and empty strings are dropped; any other object is stored and later written
        // with its own toString, without encoding.
        if (value != null) {
            if (value instanceof String) {
                if (!TextUtils.isEmpty((String)value)) {
                    params.put(key, value);
                }
            } else {
                params.put(key, value);
            }
        }

        return this;
    }

    public UrlBuilder addParams(Map<String, Object> params) {
        // Entries are copied as given, so a null value here also becomes a bare flag; a null map
        // throws.
        if (!params.isEmpty()) {
            this.params.putAll(params);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public StringBuilder getBuffer() {
        return buffer;
    }

    public void setBuffer(StringBuilder buffer) {
        this.buffer = buffer;
    }

    @Override
    public String toString() {
        // Trims one trailing ? or & from the url field itself, so getUrl returns the trimmed value
        // afterwards; an empty url makes charAt throw.
        int length = url.length();
        char flag = url.charAt(length - 1);
        if (flag == '?' || flag == '&') {
            url = url.substring(0, length - 1);
        }

        buffer = new StringBuilder();
        buffer.append(url);

        boolean isFirst = !url.contains("?");

        for (String key : params.keySet()) {
            buffer.append(isFirst ? "?" : "&").append(key);
            Object value = params.get(key);
            if (value != null) {
                buffer.append("=");
                if (value instanceof String) {
                    try {
                        buffer.append(URLEncoder.encode((String)value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    buffer.append(value);
                }
            }
            isFirst = false;
        }

        return buffer.toString();
    }
}
