/*
 * Flips a countdown icon around its vertical axis while swapping it between a light and a gray
 * image, driven by two static entry points. startCountdownFlash shows the light icon, then after
 * 500 ms runs one flip that switches to the gray icon as the flip starts. stopCountdownFlash shows
 * gray, flips back to light, and when done asks a FlashImageView parent to restart its own
 * animation. The static flashing flag is shared by every caller, so a start is ignored while a
 * flash is marked active and a stop is ignored when none is; the two calls must alternate.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.FlashImageView;

public class FlipAnimation extends Animation {

    private Camera camera;

    private int pivotX;

    private int pivotY;

    /**
     * Process-wide rather than per view: a start sets it and a stop clears it, whichever ImageView
     * either call was given.
     */
    private static boolean flashing = false;

    public static void startCountdownFlash(final ImageView imageView, final InciteVideoDesConfig config) {
        if (config == null || flashing) {
            return;
        }

        flashing = true;
        ImageLoaderFacade.builder().url(config.getCountdown_icon_light_url()).isReport(false).into(imageView);

        Animation animation = new FlipAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (config != null) {
                    ImageLoaderFacade.builder().url(config.getCountdown_icon_gray_url()).isReport(false).into(imageView);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The flip is posted rather than started at once, so the light icon stays visible for
        // about 500 ms before the gray one replaces it at animation start.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.startAnimation(animation);
            }
        }, 500);
    }

    public static void stopCountdownFlash(final ImageView imageView, final InciteVideoDesConfig config) {
        if (config == null || !flashing) {
            return;
        }

        flashing = false;
        ImageLoaderFacade.builder().url(config.getCountdown_icon_gray_url()).isReport(false).into(imageView);
        Animation animation = new FlipAnimation();

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (config != null) {
                    ImageLoaderFacade.builder().url(config.getCountdown_icon_light_url()).isReport(false).into(imageView);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only a FlashImageView parent is restarted; any other parent leaves the icon
                // still after the flip.
                ViewParent parent = imageView.getParent();
                if (parent instanceof FlashImageView) {
                    ((FlashImageView) parent).startAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(animation);
    }

    private FlipAnimation() {
        camera = new Camera();
        setRepeatCount(0);
        // One 1000 ms pass with no repeats; fillAfter keeps the final rotated frame applied after
        // the animation ends instead of snapping back.
        setDuration(1000);
        setFillAfter(true);
        setStartOffset(10);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        pivotX = width / 2;
        // Both pivot coordinates use half the width, so the pivot is the centre only for a square
        // view; a width of 80 gives (40, 40) whatever the height.
        pivotY = pivotX;

        // The overshoot interpolator pushes interpolatedTime past 1 near the end, so the angle
        // briefly exceeds 180 degrees before settling.
        setInterpolator(new OvershootInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        final Camera camera = this.camera;

        // save and restore around the rotation keep frames from accumulating on the shared Camera;
        // the angle comes from interpolatedTime alone, so 0.5 gives 90 degrees, the edge-on
        // moment.
        camera.save();
        camera.setLocation(0, 0, 180);
        camera.rotateY(180 * interpolatedTime);

        camera.getMatrix(matrix);
        // Moving the pivot to the origin before the camera matrix and back after it makes the turn
        // happen about (pivotX, pivotY) instead of the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);

        camera.restore();
    }

}
