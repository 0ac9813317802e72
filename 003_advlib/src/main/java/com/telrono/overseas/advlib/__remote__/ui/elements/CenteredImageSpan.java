/*
 * Places a bitmap inside a line of text so it sits vertically centred on the line rather than on
 * the baseline. During measurement getSize reports the bitmap's width and rewrites the line's font
 * metrics around the image height. At draw time draw shifts the canvas so the image is centred
 * between the line's top and bottom. Both methods swallow any exception.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(@NonNull Context context, @NonNull Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 绘制图片位置
        try {
            Drawable d = getDrawable();

            // The save/restore pair keeps this translation from shifting anything drawn after the
            // span.
            canvas.save();

            // This is the line height left over after the image. With top 0, bottom 40 and an
            // image bounds bottom of 20, transY = (40 - 20) / 2 + 0 = 10.
            int transY = bottom - top - d.getBounds().bottom;
            transY = transY / 2 + top;

            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        try {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                // 获取字体高度
                int fontHeight = fmPaint.bottom - fmPaint.top;
                // 获取图片高度
                int drHeight = rect.bottom - rect.top;
                // With font height 40 and image height 30, ch is 10 and dh is 15, giving
                // ascent/top -25 and descent/bottom 5. The box spans dh on each side of a point a
                // quarter of the font height above the baseline.
                int ch = fontHeight / 4;
                int dh = drHeight / 2;
                // 让图片相对文字垂直居中
                int top = -(dh + ch);
                int bottom = dh - ch;

                fm.ascent = fm.top = top;
                fm.bottom = fm.descent = bottom;
            }
            // rect就是图片的宽高，这里就是图片的宽度
            return rect.right;
        } catch (Exception ignored) {
            // This fallback width in pixels is returned when reading the drawable or paint throws.
            return 20;
        }
    }
}
