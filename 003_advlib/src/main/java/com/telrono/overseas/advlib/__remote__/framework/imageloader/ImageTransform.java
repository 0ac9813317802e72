package com.telrono.overseas.advlib.__remote__.framework.imageloader;

/**
 * Changes a loaded image before it is shown or handed out. key() names the change, so the engine
 * can cache the result apart from the plain image.
 */
public interface ImageTransform<T> {
    T transform(T source);

    String key();
}
