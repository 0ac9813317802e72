/*
 * Custom view that paints one white, filled, anti-aliased circle of 10 dp radius, centred in its
 * bounds.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

public class CircleDotView extends View {

    private Paint paint;
    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * context here.
     */
    private int   dotRadius = ScreenUtils.dpToPx(getContext(), 10);//点的半径

    public CircleDotView(Context context) {
        super(context);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);//去锯齿
        paint.setStrokeWidth(1);
        //画圆
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, dotRadius, paint);
    }
}
