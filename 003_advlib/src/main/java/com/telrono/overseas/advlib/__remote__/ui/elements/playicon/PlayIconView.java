package com.telrono.overseas.advlib.__remote__.ui.elements.playicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Round play button: a translucent dark disc with a white ring and a white triangle. It keeps the
 * time it is given but shows none.
 */
public class PlayIconView extends View implements TimeSink {
    protected final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trianglePath = new Path();
    protected int timeSeconds;

    public PlayIconView(Context context) {
        super(context);
        discPaint.setColor(Color.parseColor("#66000000"));
        discPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        trianglePaint.setColor(Color.WHITE);
        trianglePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setTime(int seconds) {
        timeSeconds = Math.max(0, seconds);
        invalidate();
    }

    public int getTime() {
        return timeSeconds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, discPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        drawTriangle(canvas, cx, cy, radius * 0.45f);
    }

    /**
     * Triangle pointing right, its centroid on (cx, cy).
     */
    protected void drawTriangle(Canvas canvas, float cx, float cy, float half) {
        trianglePath.reset();
        trianglePath.moveTo(cx - half * 0.6f, cy - half);
        trianglePath.lineTo(cx + half, cy);
        trianglePath.lineTo(cx - half * 0.6f, cy + half);
        trianglePath.close();
        canvas.drawPath(trianglePath, trianglePaint);
    }
}
