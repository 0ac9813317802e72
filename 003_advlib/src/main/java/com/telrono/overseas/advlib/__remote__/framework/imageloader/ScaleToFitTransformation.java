package com.telrono.overseas.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;

/**
 * Scales the image, keeping its aspect ratio, so that it fits inside width x height. A size of 0
 * or less leaves that side free.
 */
public class ScaleToFitTransformation implements ImageTransform<Bitmap> {
    private final int width;
    private final int height;

    public ScaleToFitTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return source;
        }
        float scale = Float.MAX_VALUE;
        if (width > 0) {
            scale = Math.min(scale, width / (float) source.getWidth());
        }
        if (height > 0) {
            scale = Math.min(scale, height / (float) source.getHeight());
        }
        if (scale == Float.MAX_VALUE || scale == 1f) {
            return source;
        }
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, w, h, true);
    }

    @Override
    public String key() {
        return "fit_" + width + "x" + height;
    }
}
