/*
 * Custom view that draws a white rounded outline with a short horizontal stroke inside, with all
 * sizes given in dp and converted through ScreenUtils.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

public class SwipeHintView extends View {

    private Paint paint;
    private int strokeWidth;

    public SwipeHintView(Context context) {
        super(context);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // Kept in a field because onDraw insets the outline by the same width.
        strokeWidth = dpToPx(4);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setShadowLayer(2, 0, 0, Color.parseColor("#4D000000"));
    }

    private int dpToPx(int dpValue) {
        return ScreenUtils.dpToPx(getContext(), dpValue);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A stroke is centered on its path, so insetting by the full width keeps the outline and
        // its shadow inside the view bounds instead of clipped at the edges.
        RectF rectF = new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
        float rx = dpToPx(7);
        canvas.drawRoundRect(rectF, rx, rx, paint);

        canvas.drawLine(dpToPx(14), dpToPx(45), dpToPx(22), dpToPx(45), paint);
    }
}
