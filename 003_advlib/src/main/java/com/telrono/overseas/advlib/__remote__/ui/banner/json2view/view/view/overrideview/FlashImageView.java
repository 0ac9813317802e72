/*
 * Clips its children to an oval inset 1 pixel from its bounds, showing a caller-supplied image
 * with an optional flash overlay that sweeps across. The source ImageView is made in each
 * constructor and exposed through getSrcImg for callers to fill. The flash ImageView is created
 * lazily on the first startAnimation, loaded from a fixed remote image and slid diagonally across.
 * startScaleAnimation briefly pulses the whole view up to 1.2 times its size.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoader;

public class FlashImageView extends FrameLayout {

    public FlashImageView(Context context) {
        super(context);
        initSrc();
    }

    public FlashImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSrc();
    }

    private ImageView srcImg;

    /**
     * It is added first, so it is drawn below the flash overlay.
     */
    private void initSrc() {
        srcImg = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        srcImg.setLayoutParams(layoutParams);
        addView(srcImg);
    }

    private ImageView dstImg;
    private String flashUrl = "https://cdn.media-host.example/nsdk/res/imgstatic/icon_incite_flash.png";

    private void initDst() {
        dstImg = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dstImg.setLayoutParams(layoutParams);

        ImageLoader.getInstance()
                .url(flashUrl)
                .into(dstImg);
        addView(dstImg);
    }

    public ImageView getSrcImg() {
        return srcImg;
    }

    public void startAnimation() {
        // Creating the overlay lazily means it is added once; repeated calls reuse the same view.
        if (dstImg == null) {
            initDst();
        }
        // The overlay moves from one full size above-left to one full size below-right. For a
        // 100x60 view, X runs from -100 to 100 and Y from -60 to 60 over 1000 ms. The current size
        // is used, so before layout both ranges are 0 to 0 and nothing moves.
        final ObjectAnimator x = ObjectAnimator.ofFloat(dstImg, "X", 0 - getWidth(), getWidth());
        final ObjectAnimator y = ObjectAnimator.ofFloat(dstImg, "Y", 0 - getHeight(), getHeight());
        final AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.playTogether(
                x, y
        );
        set.start();
    }

    public void startScaleAnimation() {
        // Keyframes 1.0, 1.2, 1.0 over 300 ms scale this whole view, including its clipped oval,
        // around the default centre pivot.
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.2f, 1.0f);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.2f, 1.0f);

        final AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(
                scaleX, scaleY
        );
        set.start();
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final Path path = new Path();
        // The oval spans the view minus 1 pixel on each side, so the corners of rectangular
        // content are cut away.
        path.addOval(new RectF(1, 1f, getWidth() - 1, getHeight() - 1), Path.Direction.CW);
        // save and restore keep the clip from carrying over to the next child's draw.
        canvas.save();

        canvas.clipPath(path);
        boolean b = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return b;
    }
}
