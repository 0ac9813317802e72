/*
 * Draws a looping tap hint: two 30dp WaveView rings stacked under a finger image loaded from a
 * remote address. One ring pulses in scale and fades while the finger rocks. setAdsObject triggers
 * init, which builds the children and starts an AnimatorSet whose animators repeat until the view
 * is detached. Every touch is intercepted by this frame and then declined. The children never see
 * touches, and this view consumes none of them.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoader;
import com.telrono.overseas.advlib.__remote__.ui.incite.taskcenter.WaveView;

import java.util.Observer;

public class FingerSwingView extends FrameLayout {

    private static final String TAG = "FingerSwingView";

    public FingerSwingView(@NonNull Context context) {
        super(context);
    }

    public FingerSwingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These are the rings. bolang2 is added first, so it sits beneath bolang1. Only bolang1 is
     * animated; bolang2 stays at a fixed scale of 0.3 and alpha of 0.45.
     */
    private WaveView bolang1;
    private WaveView bolang2;
    private ImageView fingerImage;
    private Observer observer;

    private void init() {
        final Context context = getContext();

        bolang1 = new WaveView(getContext());
        bolang2 = new WaveView(getContext());
        // Both rings are 30dp squares at the frame's default top-left position, so they overlap
        // exactly.
        LayoutParams layoutParams1 = new LayoutParams(ScreenUtils.dpToPx(context, 30), ScreenUtils.dpToPx(context, 30));
        LayoutParams layoutParams2 = new LayoutParams(ScreenUtils.dpToPx(context, 30), ScreenUtils.dpToPx(context, 30));
        fingerImage = new ImageView(getContext());
        LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        ImageLoader.getInstance()
                .url("https://cdn.media-host.example/nsdk/res/imgstatic/icon_install_finger.png")
                .into(fingerImage);
        // The finger sits 12dp right and 2dp down from the rings' shared top-left corner.
        layoutParams3.leftMargin = ScreenUtils.dpToPx(getContext(), 12);
        layoutParams3.topMargin = ScreenUtils.dpToPx(getContext(), 2);

        // Children added later are drawn on top, giving the order: static ring, pulsing ring,
        // finger.
        addView(bolang2, layoutParams2);
        addView(bolang1, layoutParams1);
        addView(fingerImage, layoutParams3);

        startAnimation();
    }

    private void startAnimation() {
        // The set is built only on the first call; later calls just start it again. The static
        // look of bolang2 is applied at the same time.
        if (circleFingerAnimatorSet == null) {
            bolang2.setScaleX(0.3f);
            bolang2.setScaleY(0.3f);
            bolang2.setAlpha(0.45f);
            circleFingerAnimatorSet = new AnimatorSet();

            // Scale runs from 0.3 to 1 while alpha drops from 0.8 to 0.2, so the ring grows out of
            // the static ring and fades as it widens.
            final ObjectAnimator animatorX = ObjectAnimator.ofFloat(bolang1, "scaleX", 0.3f, 1f);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            final ObjectAnimator animatorY = ObjectAnimator.ofFloat(bolang1, "scaleY", 0.3f, 1f);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bolang1, "alpha", 0.8f, 0.2f);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // Rotation keyframes 0, -45, 0 tip the finger counterclockwise and bring it back
            // within each cycle.
            final ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(fingerImage, "rotation", 0f, -45f, 0f);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

            // The duration set on the AnimatorSet applies to each child animator, so every pulse
            // and rock takes 1200 ms. Because each repeats infinitely, the set never ends on its
            // own.
            circleFingerAnimatorSet.setDuration(1200);
            circleFingerAnimatorSet.playTogether(animatorX, animatorY, alphaAnimator, rotateAnimator);
        }

        circleFingerAnimatorSet.start();
    }

    private AdsObject adsObject;

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
        init();
    }

    private AnimatorSet circleFingerAnimatorSet;

    /**
     * Returning true sends every event, including the down, to this view's onTouchEvent instead of
     * to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining the down means this view receives no further events of that gesture.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (circleFingerAnimatorSet != null) {
            // Cancel stops the infinite repeats. The set object is kept, so a later startAnimation
            // would start it again.
            circleFingerAnimatorSet.cancel();
        }
        adsObject = null;

    }
}
