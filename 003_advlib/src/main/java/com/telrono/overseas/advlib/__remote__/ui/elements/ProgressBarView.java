/*
 * Draws a horizontal progress bar in the lower third of the view, with rounded bottom corners, and
 * a percentage label above it. Each draw lays down the background shape, then a fill up to the
 * progress fraction, then the text. progress is a fraction, so 0.42 shows as "42%".
 * applyCompletedStyle switches to a green fill, a transparent background and text colour, and a
 * zero radius, which turns on a gradient. It posts no redraw, so the change shows on the next
 * draw.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

import java.text.DecimalFormat;

public class ProgressBarView extends View {

    public ProgressBarView(Context context) {
        super(context);
        initPaint();
    }

    private Paint paint;

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The corner radius, in pixels, also sets the smallest fill width and the text's right
        // margin.
        radius = ScreenUtils.dpToPx(getContext(), 6.0F);
    }

    private float progress = 0;
    private String fillColor = "#FFE24A";
    private String textColor = "#FFA613";
    private int backgroundColor = Color.LTGRAY;

    public void setProgress(float p) {
        this.progress = p;
        // postInvalidate can be called off the UI thread; the value is not clamped.
        postInvalidate();
    }

    public void applyCompletedStyle() {
        fillColor = "#40CC69";
        textColor = "#00000000";
        backgroundColor = Color.TRANSPARENT;
        radius = 0;
    }

    private int radius;

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        Path path = new Path();
        // The shape runs from the 2/3-height point on the left down a curve to the bottom, along
        // the bottom, and up a curve on the right. close() joins it back along the 2/3 line, so it
        // covers only the lower third. For example, with height 30 the line is at y=20.
        path.moveTo(0, 2 * height / 3);
        path.quadTo(0, height, radius, height);
        path.lineTo(width - radius, height);
        path.quadTo(width, height, width, 2 * height / 3);
        path.close();
        paint.setColor(backgroundColor);
        canvas.drawPath(path, paint);

        // The fill is at least radius wide so the left curve is always drawn, and it snaps to full
        // width once it comes within radius of the end. For example, with width 200 and radius 12,
        // 0.95 gives 190, which is over 188 and becomes 200.
        int i = (int) (progress * width);
        if (i < radius) {
            i = radius;
        } else if (i > width - radius) {
            i = width;
        }

        Path path1 = new Path();
        path1.moveTo(0, 2 * height / 3);
        path1.quadTo(0, height, radius, height);
        if (i == width) {
            path1.lineTo(i - radius, height);
            path1.quadTo(width, height, width, 2 * height / 3);
        } else {
            path1.lineTo(i, height);
            path1.lineTo(i, 2 * height / 3);
        }
        path1.close();
        paint.setColor(Color.parseColor(fillColor));
        // Only a zero radius, as set by the completed style, turns on the green gradient over the
        // fill.
        if (radius == 0) {
            LinearGradient linearGradient = new LinearGradient(
                    0,
                    2 * height / 3,
                    width,
                    2 * height / 3,
                    Color.parseColor("#00C781"),
                    Color.parseColor("#40CC69"),
                    Shader.TileMode.MIRROR);
            paint.setShader(linearGradient);
        }
        canvas.drawPath(path1, paint);
        paint.setTextSize(ScreenUtils.dpToPx(getContext(), 10.0F));
        paint.setColor(Color.parseColor(textColor));
        // The "##%" pattern multiplies by 100, so 0.42 formats as "42%".
        DecimalFormat decimalFormat = new DecimalFormat("##%");
        String text = decimalFormat.format(progress);
        // Caps the text x at width minus four radii. With width 200 and radius 12 the label starts
        // no further right than 152.
        if (i > width - radius * 4) {
            i = width - radius * 4;
        }
        canvas.drawText(text, i, height / 2, paint);
    }
}
