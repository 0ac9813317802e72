/*
 * Draws a small gray chevron pointing left at a fixed size. onMeasure ignores the parent's measure
 * specs and always requests 10 by 16 dp plus padding, and onDraw fills that content box with two
 * round-capped strokes that meet at the middle of the left edge.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

public class LoadingIconView extends View {
    public LoadingIconView(Context context) {
        super(context);
    }

    public LoadingIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context ctx = getContext();
        // Because both measure specs are ignored, match_parent or fixed sizes in layout params do
        // not change the size; only padding grows it.
        setMeasuredDimension(ScreenUtils.dpToPx(ctx, 10.0f) + getPaddingLeft() + getPaddingRight(), ScreenUtils.dpToPx(ctx, 16.0f) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startLeft = getPaddingLeft();
        // Width and height exclude padding so the strokes stay inside the padded box.
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        int lineWidth = ScreenUtils.dpToPx(getContext(), 2);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(Color.parseColor("#666666"));
        // two strokes from the vertical middle of the left edge form a left-pointing arrow
        canvas.translate(startLeft, getPaddingTop() + (contentHeight / 2));
        // The arm ends are pulled in by one line width from the top and bottom so the round caps
        // stay inside the view; e.g. with 16 px content and a 2 px line, the arms end 6 px above
        // and below the centre.
        canvas.drawLine(0, 0, contentWidth, -contentHeight / 2 + lineWidth, paint);
        canvas.drawLine(0, 0, contentWidth, contentHeight / 2 - lineWidth, paint);

    }
}
