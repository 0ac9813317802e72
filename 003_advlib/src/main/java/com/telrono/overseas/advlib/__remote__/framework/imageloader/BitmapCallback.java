package com.telrono.overseas.advlib.__remote__.framework.imageloader;

/**
 * Receives the loaded image of an ImageRequest made with asBitmap, on the main thread. A failed
 * load does not call it.
 */
public interface BitmapCallback<T> {
    void onResourceReady(T resource);
}
