/*
 * Holds one cached download: the path of its file, an optional tag, the source URL and the time it
 * was saved.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.preload;

public class CacheEntry {
    String path;
    String tag;
    String url;
    long timestamp;

    public CacheEntry(String path, String tag, String url, long timestamp) {
        this.path = path;
        this.tag = tag;
        this.url = url;
        this.timestamp = timestamp;
    }
}
