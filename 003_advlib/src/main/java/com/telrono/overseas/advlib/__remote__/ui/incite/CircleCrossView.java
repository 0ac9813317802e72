/*
 * Draws a white, 1dp-stroked circle with four strokes from its centre forming an X, always as a
 * square of a size given in dp.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

public class CircleCrossView extends View {
    /**
     * Default 36dp; setSize also takes dp and converts before redrawing.
     */
    private int size = ScreenUtils.dpToPx(getContext(), 36);
    public CircleCrossView(Context context) {
        super(context);
    }

    public CircleCrossView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCrossView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSize(int size) {
        this.size = ScreenUtils.dpToPx(getContext(), size);
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so the parent's constraints never change the square size.
        setMeasuredDimension(size, size);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int min = ScreenUtils.dpToPx(getContext(), 1);
        // Each X arm reaches a fifth of the width along both axes: at 90px wide the arms go to
        // 18px, so the X spans 36px.
        int size = width / 5;
        canvas.translate(width / 2, width / 2);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(min);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // The radius is reduced by two stroke widths so the outline stays inside the view's
        // bounds.
        canvas.drawCircle(0, 0, width / 2-min*2, paint);
        canvas.drawLine(0, 0, size, size, paint);
        canvas.drawLine(0, 0, size, -size, paint);
        canvas.drawLine(0, 0, -size, -size, paint);
        canvas.drawLine(0, 0, -size, size, paint);
    }
}
