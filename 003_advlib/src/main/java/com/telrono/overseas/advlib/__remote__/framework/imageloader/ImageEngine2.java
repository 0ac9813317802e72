/*
 * Declares the image engine: setup, queued loads built by ImageRequest, cancelling by URL or
 * entirely, clearing caches, and saving images with download callbacks.
 */
package com.telrono.overseas.advlib.__remote__.framework.imageloader;

import android.content.Context;

import download.DownloadCallback;

public interface ImageEngine2 {

    void init(Context context);

    void load(final ImageRequest imageRequest);

    void cancelAll();

    void cancel(String url);

    void clearCache();

    void saveImage(Context context, String imageUrl, DownloadCallback downloadCallback);
}
