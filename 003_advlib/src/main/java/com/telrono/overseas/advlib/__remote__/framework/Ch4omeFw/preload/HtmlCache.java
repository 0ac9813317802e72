/*
 * Defines a URL-keyed store of downloaded pages that can be looked up by URL or by an attached
 * tag.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw.preload;

import java.io.File;

public interface HtmlCache {

    File getFile(String url);

    void save(String url, String tag);

    void clear();

    boolean contains(String url);

    boolean hasTag(String tag);

    CacheEntry findByTag(String tag);
}
