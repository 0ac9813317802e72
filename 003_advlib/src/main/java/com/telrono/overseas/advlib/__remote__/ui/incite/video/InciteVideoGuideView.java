/*
 * Builds a tap-guide overlay: a translucent dark vertical layout with a circle image, a hand image
 * over it, and a line of text below. createView starts an endlessly repeating animation and keeps
 * it in a single static AnimatorSet. dismissView hides the given view and cancels that set, so
 * only the set from the latest createView call is tracked.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewIdUtils;

public class InciteVideoGuideView {
    /**
     * Holds the set from the latest createView call. dismissView cancels it and sets it to null.
     */
    private static AnimatorSet animatorSet;

    public static View createView(Context context) {
        LinearLayout mLayout = new LinearLayout(context);
        // The alpha byte 0x4D is 77 of 255, about 30% opaque black.
        mLayout.setBackgroundColor(Color.parseColor("#4D000000"));
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setGravity(Gravity.CENTER);

        ImageView circleView = new ImageView(context);
        // The circle gets a generated id so that the hand can align its left edge to it.
        circleView.setId(ViewIdUtils.getInstance().nextId());
        ImageLoaderFacade.builder().url("https://cdn.media.example/res/icon_incite_circle.png").scaleType(ImageView.ScaleType.FIT_CENTER).into(circleView);
        ImageView handView = new ImageView(context);
        ImageLoaderFacade.builder().url("https://cdn.media.example/res/icon_incite_hand.png").scaleType(ImageView.ScaleType.FIT_CENTER).into(handView);
        RelativeLayout guideLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams guideLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        guideLayout.addView(circleView, guideLayoutParams);

        RelativeLayout.LayoutParams handViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hand sits 30dp below the top of the guide layout with its left edge on the circle's,
        // so it lies over the circle, shifted down.
        handViewLayoutParams.topMargin = ScreenUtils.dpToPx(context, 30);
        handViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, circleView.getId());
        guideLayout.addView(handView, handViewLayoutParams);

        // Start state before the first frame: shrunk to 30% of full size and invisible.
        circleView.setScaleX(0.3f);
        circleView.setScaleY(0.3f);
        circleView.setAlpha(0.0f);

        animatorSet = new AnimatorSet();
        // Scale runs 0.3 to 1.0 and back to 0.3. A repeat count of -1 (ValueAnimator.INFINITE)
        // makes it loop until the set is cancelled.
        ObjectAnimator xScale = ObjectAnimator.ofFloat(circleView, "scaleX", 0.3f, 1.0f, 0.3f);
        xScale.setRepeatCount(-1);
        ObjectAnimator yScale = ObjectAnimator.ofFloat(circleView, "scaleY", 0.3f, 1.0f, 0.3f);
        yScale.setRepeatCount(-1);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(circleView, "alpha", 0.1f, 1.0f, 0.1f);
        alpha.setRepeatCount(-1);

        // The hand tilts from 30 degrees to upright and back in each cycle.
        ObjectAnimator handRotation = ObjectAnimator.ofFloat(handView, "rotation", 30f, 0f, 30f);
        handRotation.setRepeatCount(-1);

        // setDuration on the set gives every child 800 ms per cycle, so all four stay in step.
        animatorSet.setDuration(800);
        animatorSet.playTogether(xScale, yScale, alpha, handRotation);
        animatorSet.start();
        TextView tvGuide = new TextView(context);
        tvGuide.setText(R.string.qm_oversea_local_click_download_app_now);
        tvGuide.setTextColor(Color.parseColor("#ffffff"));
        tvGuide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The guide layout spans the full width so that CENTER_HORIZONTAL can center the circle in
        // it.
        LinearLayout.LayoutParams guideLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams guideLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideLayoutParams2.gravity = Gravity.CENTER_HORIZONTAL;

        mLayout.addView(guideLayout, guideLayoutParams1);
        mLayout.addView(tvGuide, guideLayoutParams2);
        return mLayout;
    }

    /**
     * Each step is skipped when its object is null. The set is cleared, so a second call leaves
     * any animation alone.
     */
    public static void dismissView(View guideView) {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
