/*
 * Holds the process-wide image engine that ImageRequest.execute loads through, plus shared keys
 * and base URLs, and exposes ImageLoaderFacade as the fluent entry point.
 */
package com.telrono.overseas.advlib.__remote__.framework.imageloader;

public class ImageLoader {
    private static final String TAG = "ImageLoader";
    public static final String SAVE_IMG_SUCCESS_KEY = "SAVE_IMG_SUCCESS";
    public static final String SAVE_IMG_FAIL_KEY = "SAVE_IMG_FAIL";
    public static final String imageStaticBaseUrl = "https://cdn.sdk-vendor.example/nsdk/res/imgstatic/";
    public static final String directClientBaseUrl = "https://image-cdn.sdk-vendor.example/direct_client/";
    public static final String cpcType = "cpc";
    private static ImageEngine2 engine;

    /**
     * Falls back lazily to ImageLoaderImpl.getInstance() unless setEngine installed another engine
     * first; setEngine(null) makes the next call fall back again.
     */
    public static ImageEngine2 getEngine() {
        if (engine == null)
            engine = ImageLoaderImpl.getInstance();
        return engine;
    }

    /**
     * The loader's entry point for callers that start requests with getInstance().url(...).
     */
    public static ImageLoaderFacade getInstance() {
        return ImageLoaderFacade.getInstance();
    }

    public static void setEngine(ImageEngine2 engine1) {
        engine = engine1;
    }

    /**
     * Every hitSource, including TAG, resolves to ImageLoaderImpl; a null hitSource throws
     * NullPointerException from the string switch, though Builder.submit only passes non-empty
     * sources.
     */
    public static ImageEngine2 getEngineNamed(String hitSource) {
        switch (hitSource) {
            case TAG:
            default:
                return ImageLoaderImpl.getInstance();
        }
    }
}
