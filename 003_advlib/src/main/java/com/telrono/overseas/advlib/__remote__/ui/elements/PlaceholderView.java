/*
 * Draws grey rounded blocks on a white background as a skeleton layout. From top to bottom these
 * are: a full-width bar, a 150dp bar, a 160dp-tall block, five 15dp lines (the last only 160dp
 * wide), and a closing 86dp block. Every size is scaled by the screen density; the vertical gaps
 * are 20dp after the first bar and 33dp around the large blocks.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PlaceholderView extends View
{
    private Paint fillPaint;

    private float density;

    public PlaceholderView(Context context)
    {
        super(context);
        initView();
    }

    public PlaceholderView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public PlaceholderView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView()
    {
        setBackgroundColor(Color.WHITE);
        density =
                getResources().getDisplayMetrics().density;
        // The padding is 15dp on the left, top and right, and 0 at the bottom.
        int p = (int) (15 * density);
        setPadding(p, p, p, 0);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#f3f3f3"));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float l = getPaddingLeft();
        float t = getPaddingTop();

        float csv = 20 * density;
        float w = 33 * density;

        // The left padding is subtracted twice, so the blocks are centred horizontally. At density
        // 2 with width 720, l is 30 and sw is 660.
        float sw = getWidth() - l * 2;

        float r = 25 * density;
        float rc = r / 2;

        RectF rect = new RectF(l, t, l + sw, t + r);
        canvas.drawRoundRect(rect, rc, rc, fillPaint);

        t = t + r + csv;
        rect = new RectF(l, t, l + 150 * density, t + r);
        canvas.drawRoundRect(rect, rc, rc, fillPaint);

        t = t + r + w;
        // Here r holds the block's bottom edge, not a height.
        r = 160 * density + t;
        rect = new RectF(l, t, l + sw, r);
        canvas.drawRoundRect(rect, 6 * density, 6 * density, fillPaint);
        t = r + w;

        // The first four lines are each followed by a gap equal to their own height. The fifth is
        // shorter and adds no gap, so the last block sits 33dp below it.
        for (int i = 0; i < 5; i++)
        {
            r = 15 * density;
            rc = r / 2;
            if (i != 4)
            {
                rect = new RectF(l, t, l + sw, t + r);
                canvas.drawRoundRect(rect, rc, rc, fillPaint);
                t = t + r * 2;
            } else
            {
                rect = new RectF(l, t, l + 160 * density, t + r);
                canvas.drawRoundRect(rect, rc, rc, fillPaint);
                t = t + r;
            }
        }

        r = 86 * density;
        rect = new RectF(l, t + w, l + sw, t + w + r);
        canvas.drawRoundRect(rect, 6 * density, 6 * density, fillPaint);
    }
}
