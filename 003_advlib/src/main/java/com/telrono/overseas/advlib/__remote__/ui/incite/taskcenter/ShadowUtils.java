package com.telrono.overseas.advlib.__remote__.ui.incite.taskcenter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Drop shadows for json2view elements: the view's background becomes a rounded rectangle of the
 * background colour with a blurred shadow of the given colour and radius around it. The view is
 * padded by the shadow radius so its content stays inside the rectangle.
 */
public final class ShadowUtils {

    private ShadowUtils() {
    }

    public static void setShadowWithBackground(View view, int backgroundColor, int cornerRadius, int shadowColor, int shadowRadius) {
        if (view == null) {
            return;
        }
        int pad = Math.max(shadowRadius, 0);
        // Paint.setShadowLayer only draws on a software layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(backgroundColor, cornerRadius, shadowColor, pad));
        view.setPadding(view.getPaddingLeft() + pad, view.getPaddingTop() + pad,
                view.getPaddingRight() + pad, view.getPaddingBottom() + pad);
    }

    /**
     * Keeps the view's background colour when it has a plain one, white otherwise.
     */
    public static void setShadow(View view, int cornerRadius, int shadowColor, int shadowRadius) {
        if (view == null) {
            return;
        }
        int background = Color.WHITE;
        Drawable current = view.getBackground();
        if (current instanceof ColorDrawable) {
            background = ((ColorDrawable) current).getColor();
        }
        setShadowWithBackground(view, background, cornerRadius, shadowColor, shadowRadius);
    }

    private static final class ShadowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int cornerRadius;
        private final int shadowRadius;

        ShadowDrawable(int backgroundColor, int cornerRadius, int shadowColor, int shadowRadius) {
            this.cornerRadius = cornerRadius;
            this.shadowRadius = shadowRadius;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backgroundColor);
            if (shadowRadius > 0) {
                paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            rect.set(bounds.left + shadowRadius, bounds.top + shadowRadius,
                    bounds.right - shadowRadius, bounds.bottom - shadowRadius);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
