/*
 * Draws a panel filled with a vertical gradient whose top edge is a quadratic curve outlined by a
 * 1 dp white stroke. While the view is attached, the top edge moves up and down. An animator moves
 * animatedOffset between 0 and 15 dp. onDraw uses it to shift the panel top and the curve's end
 * points, while the control point stays fixed above the view. The animation starts in
 * onAttachedToWindow and is cancelled in onDetachedFromWindow.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

/**
 * Draws a gradient panel with an animated arc on top.
 */
public class ShimmerArcView extends View {
    /**
     * Curve height of 25 dp. It is public and static, so a change affects every instance and also
     * moves the panel top.
     */
    public static int arcHeight = ScreenUtils.dpToPx((float) 25);
    /**
     * Largest extra downward shift of the top edge, 15 dp; also the animator's end value.
     */
    private static final int animationDistance = ScreenUtils.dpToPx((float) 15);
    private static final String TAG = "RectangleWithArcView";
    /**
     * Shader colours from top to bottom, spread over the view height.
     */
    int[] gradientColors = new int[]{Color.parseColor("#82000000"), Color.parseColor("#12000000")};
    float[] gradientPositions = new float[]{0f, 1f};
    private Paint fillPaint;
    private Paint strokePaint;
    private Path arcPath;
    private int viewWidth;
    private int viewHeight;
    private ValueAnimator animator;
    private int animatedOffset;

    public ShimmerArcView(Context context) {
        super(context);
        initPaints();
    }

    public ShimmerArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ShimmerArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        arcPath = new Path();
        //stroke paint
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(ScreenUtils.dpToPx((float) 1));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取父view传递的宽度和高度
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the spec sizes whatever the measure mode, so under wrap_content the view takes the
        // full size the parent offers.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The shader uses viewHeight from onMeasure and is rebuilt only on size changes, not on
        // every frame.
        super.onSizeChanged(w, h, oldw, oldh);
        //init shader
        LinearGradient gradient = new LinearGradient(0, 0, 0, viewHeight,
                gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        fillPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画矩形
        canvas.drawRect(0, animationDistance + animatedOffset + arcHeight, viewWidth, viewHeight, fillPaint);

        // 画带有弧度的顶部矩形
        arcPath.reset();
        arcPath.moveTo(0, animationDistance + animatedOffset + arcHeight);
        // The control point at −arcHeight pulls the curve up. Its peak lies halfway between the
        // end y and the control y: (40 − 25) / 2 = 7.5 at offset 0, and 15 at offset 15.
        arcPath.quadTo(viewWidth / 2, -arcHeight, viewWidth, animationDistance + animatedOffset + arcHeight);
        // Filling the open path closes it along the chord, so the cap joins the panel below with
        // the same gradient.
        canvas.drawPath(arcPath, fillPaint);
        //border
        canvas.drawPath(arcPath, strokePaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach creates a new animator.
        startAnimation();
        LogUtils.info(TAG, "开启划一划动画");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        LogUtils.info(TAG, "移除划一划动画");
    }

    public void startAnimation() {
        // Runs from 0 to 15 dp in 800 ms and then back, repeating until cancelled.
        animator = ValueAnimator.ofInt(0, animationDistance);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The redraw this requests picks up the new offset.
                animatedOffset = (int) animation.getAnimatedValue();
                postInvalidate(); // 请求重绘
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(800).start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Listeners are removed as well, so the cancelled animator keeps no reference to this
            // view.
            animator.removeAllUpdateListeners();
        }
    }
}
