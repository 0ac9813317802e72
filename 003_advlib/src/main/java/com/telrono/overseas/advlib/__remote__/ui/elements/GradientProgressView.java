/*
 * A progress bar variant that paints its text and fill with a fixed two-colour horizontal gradient
 * and can draw a bitmap into a bar-shaped area at the left. It keeps ProgressBarView2's drawing
 * order. prepareDraw installs the gradient shaders before each frame, and drawProgressText is
 * overridden to move the label to the right of that area. barWidth and backgroundBitmap are set
 * from outside this class; with barWidth 0 the area has no width.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;

public class GradientProgressView extends ProgressBarView2 {
    protected int padding;
    protected int barWidth;
    protected Bitmap backgroundBitmap;

    public GradientProgressView(Context context) {
        super(context);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
        // A 3 dp inset, used as the area's top and bottom margin and, doubled, as its left margin.
        padding = (int) ValueUtils.dipToPx(getContext(), 3);
    }

    @Override
    protected void drawProgressText(Canvas canvas) {
        int h = canvas.getHeight();
        int w = canvas.getWidth();
        Rect triggerRect = new Rect(0, 0, 0, 0);
        // Example: padding 9 px, barWidth 60 px and height 120 px give an area from (18, 9) to
        // (78, 111).
        RectF barRect = new RectF((float) (0 + padding * 2), (float) (0 + padding), (float) (barWidth + padding * 2), (float) (getHeight() - padding));
        if (null != backgroundBitmap) {
            triggerRect = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        }

        Rect bound = new Rect();
        CharSequence txt = stateTexts.get(state);
        if (txt == null) {
            txt = "";
        }
        canvas.saveLayer(new RectF(0, 0, w, h), textPaint, Canvas.ALL_SAVE_FLAG);
        textPaint.setTextSize(triggerProperty.getTextSize());
        textPaint.getTextBounds(txt.toString(), 0, txt.length(), bound);

        // Centres the text in the space right of the area. With width 300, area right 78, text
        // right 60 and padding 9: x = (300 − 78 − 60) / 2 + 78 − 9 = 150.
        canvas.drawText(txt, 0, txt.length(),
                (getWidth() - barRect.right - bound.right) / 2 + barRect.right - padding,
                (getHeight() - bound.height()) / 2 + bound.height() - 3, textPaint);
        textPaint.setXfermode(xferMode);
        // The XOR fill starts at the stroke inset, not at 0; its right edge is the width times
        // progress / 100.
        canvas.drawRect(triggerProperty.getStrokeWidth(), triggerProperty.getStrokeWidth(), w * (progress / 100.f), h, textPaint);
        textPaint.setXfermode(null);
        canvas.restore();
        //draw bitmap
        if (null != backgroundBitmap) {
            canvas.drawBitmap(backgroundBitmap, triggerRect, barRect, null);
        }
    }

    @Override
    protected void prepareDraw() {
        super.prepareDraw();
        // Rebuilt every frame from the current width so that the gradient always spans the whole
        // view.
        LinearGradient gradient = new LinearGradient(0, 0, getWidth(), 0, Color.parseColor("#FF8B24"), Color.parseColor("#FF4E37"), Shader.TileMode.CLAMP);
        textPaint.setShader(gradient);
        strokePaint.setShader(gradient);
    }
}
