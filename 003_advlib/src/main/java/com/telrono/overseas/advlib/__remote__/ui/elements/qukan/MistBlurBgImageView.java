package com.telrono.overseas.advlib.__remote__.ui.elements.qukan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;

/**
 * Image view that fills the space around its image with a blurred, darkened copy of the same
 * image, so a picture shown whole (FIT_CENTER) has no empty bars. The blur is a strong downscale
 * drawn back at full size with filtering.
 */
public class MistBlurBgImageView extends ExImageView {

    /**
     * The copy is made this many times smaller on each side.
     */
    private static final int BLUR_SCALE = 16;

    public MistBlurBgImageView(Context context) {
        super(context);
    }

    public MistBlurBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof BitmapDrawable) {
            updateMistBackground(((BitmapDrawable) drawable).getBitmap());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateMistBackground(bm);
    }

    private void updateMistBackground(Bitmap source) {
        if (source == null || source.isRecycled() || source.getWidth() == 0 || source.getHeight() == 0) {
            return;
        }
        int width = Math.max(1, source.getWidth() / BLUR_SCALE);
        int height = Math.max(1, source.getHeight() / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        BitmapDrawable background = new BitmapDrawable(getResources(), small);
        background.setFilterBitmap(true);
        background.setColorFilter(Color.argb(0x66, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        setBackground(background);
    }
}
