/*
 * Draws the countdown as one circle: a filled disc with a ring, and either the remaining seconds
 * or a cross drawn with countPaint. It reuses the base view's measuring, fields and paint setup,
 * and adds a second paint in initPaints, which the base constructor calls. A click or handleClose
 * finishes the host Activity only when closing is allowed. isCloseHidden is redefined to depend on
 * showCloseTime and totalTime rather than the running count.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

public class CircleCountDownView extends VideoCountDownView {

    /**
     * Paint for the seconds text and the cross strokes. It is created in initPaints, so it exists
     * before any draw.
     */
    protected Paint countPaint;

    /**
     * The base constructor calls initPaints, so countPaint is set up before this constructor
     * returns.
     */
    public CircleCountDownView(Context context, AdsObject ads, int totalTime) {
        super(context, ads, totalTime);
    }

    @Override
    protected void initPaints(Context context) {
        // Calling super first sets paint, textPaint, circleSize, strokeWidth, lineLength and
        // textBaseline, all of which onDraw reads.
        super.initPaints(context);

        countPaint = new Paint();
        countPaint.setAntiAlias(true);
        countPaint.setColor(Color.parseColor("#FFFFFF"));
        // The 13dp text size is for the seconds; the 1.5dp stroke width gives the cross lines
        // their thickness.
        countPaint.setTextSize(ScreenUtils.dpToPx(context, 13));
        countPaint.setStyle(Paint.Style.FILL);
        countPaint.setTextAlign(Paint.Align.LEFT);
        countPaint.setStrokeWidth(ScreenUtils.dpToPx(context, 1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The same paint draws the same circle twice: filled for the disc, then stroked for the
        // ring, so the ring sits on top of the disc.
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#80000000"));
        canvas.drawCircle(circleSize / 2, circleSize / 2, circleSize / 2 - strokeWidth, paint);


        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#DDFFFFFF"));
        canvas.drawCircle(circleSize / 2, circleSize / 2, circleSize / 2 - strokeWidth, paint);

        if (countTime > 0 && !replay) {
            // Width is measured on every draw because the digit count changes, e.g. "15" then "9",
            // and (circleSize - textWidth) / 2 shifts the text by half the leftover space.
            textWidth = countPaint.measureText(countTime + "");
            canvas.drawText(countTime + "", textX + (circleSize - textWidth) / 2, textBaseline, countPaint);
        } else {
            // A count of 0 or below, or replay, shows the cross at the circle's centre instead of
            // a number.
            drawCross(circleSize / 2, circleSize / 2, lineLength, canvas);
        }


    }

    /**
     * Unlike the base version, this uses countPaint and leaves paint's colour alone. save/restore
     * undoes the translate so later drawing keeps the view origin. Each line runs from the centre
     * lineLength out in both x and y, forming an X.
     */
    @Override
    public void drawCross(int cx, int cy, int lineLength, Canvas canvas) {
        canvas.save();
        canvas.translate(cx, cy);
        canvas.drawLine(0, 0, lineLength, lineLength, countPaint);
        canvas.drawLine(0, 0, lineLength, -lineLength, countPaint);
        canvas.drawLine(0, 0, -lineLength, -lineLength, countPaint);
        canvas.drawLine(0, 0, -lineLength, lineLength, countPaint);
        canvas.restore();
    }

    @Override
    public void onClick(View v) {
        // Closes when the count is over, in replay, or when the close is shown. A positive
        // showCloseTime still blocks it while countTime is 0 or more, so only a negative state
        // such as -1 or -2 then reaches finish.
        if (countTime <= 0 || replay || !isCloseHidden()) {
            if (showCloseTime > 0) { // 不允许关闭
                if (countTime >= 0) {
                    return;
                }
            }

            Context context = v.getContext();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }


    @Override
    public void handleClose(Activity activity) {
        // Finishes only at a count of 0 or below or in replay. Otherwise it does nothing and shows
        // no exit dialog, unlike the base.
        if (countTime <= 0 || replay) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    protected boolean isCloseHidden() {
        // Ignores the running count. With showCloseTime 0 the close is hidden; with totalTime 15
        // it is hidden when showCloseTime is 15 or more and shown when it is 5.
        if (showCloseTime == 0) {
            return true;
        }
        return totalTime - showCloseTime <= 0;
    }
}
