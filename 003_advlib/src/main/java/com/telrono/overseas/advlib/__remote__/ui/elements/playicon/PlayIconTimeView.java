package com.telrono.overseas.advlib.__remote__.ui.elements.playicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.DateUtils;

/**
 * Play button that also shows the video time ("mm:ss") under the triangle when it has one.
 */
public class PlayIconTimeView extends PlayIconView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayIconTimeView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (timeSeconds <= 0) {
            super.onDraw(canvas);
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, discPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // The triangle moves up to leave room for the time below it.
        float half = radius * 0.35f;
        drawTriangle(canvas, cx, cy - radius * 0.18f, half);
        float baseline = cy + radius * 0.55f;
        canvas.drawText(DateUtils.formatMinutes(timeSeconds), cx, baseline, textPaint);
    }
}
