package com.telrono.overseas.advlib.__remote__.framework.imageloader;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;

/**
 * Entry point of the image loader: builder() starts a request (url, options, then into, preload or
 * asBitmap); init sets the engine the requests go to.
 */
public final class ImageLoaderFacade {
    private static final ImageLoaderFacade INSTANCE = new ImageLoaderFacade();

    private ImageLoaderFacade() {
    }

    public static ImageLoaderFacade getInstance() {
        return INSTANCE;
    }

    public static ImageRequest.Builder builder() {
        return new ImageRequest.Builder();
    }

    /**
     * Makes engine the default engine and initialises it with the application context.
     */
    public static void init(ImageEngine2 engine) {
        if (engine == null) {
            return;
        }
        ImageLoader.setEngine(engine);
        engine.init(AndroidUtils.getAppContext());
    }

    /**
     * A new request for url.
     */
    public ImageRequest.Builder url(String url) {
        return builder().url(url);
    }
}
