/*
 * Draws a rounded rectangle behind its text, either outlined or filled, using one shared
 * strokePaint whose style and colour are changed by setSelected, setEnabled, setFillColor and the
 * tag-style branch of onDraw. onDraw picks a path: a pressed fill when pressed with progressType
 * 0; otherwise an optional background board for progressType 1, then the main rect clipped to the
 * progress fraction, with the text drawn on top by super.onDraw in every path. The Builder
 * configures a new or existing instance through the setters, and call order matters because later
 * calls overwrite the shared paint. boardRect is computed on the first draw and kept for later
 * draws.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.R;
import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ColorUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

public class RoundRectButton extends ExTextView {
    public static final String AD_TAG_STYLE = "ad_tag_style";
    /**
     * Corner radius as a fraction of the view height, not in pixels; at 0.2 on a 40 px button the
     * x radius is (40 - 0.6) * 0.2 ≈ 7.9 px.
     */
    private float radius = 0.2f;
    /**
     * Inset in pixels for every rect and the stroke width of strokePaint; setStrokenWidth keeps
     * the two in sync.
     */
    private float strokenWidth = 0.6f;
    private int strokenColor = 0xffff0000;
    private int fillColor = 0xff00ff00;
    private int defaultTextColor = 0xff000000;
    /**
     * Zero means unset; getBoardColor then substitutes #FFDB00.
     */
    private int boardColor;
    /**
     * -1 marks a gradient end as unset, and onDraw applies the gradient only when both ends are
     * set. Opaque white has the same int value, so it reads as unset.
     */
    private int gradientStartColor = -1;
    private int gradientEndColor = -1;
    /**
     * Used only when progressType is 1: 0 draws the outlined board behind the progress, any other
     * value draws the gray filled board.
     */
    private int progressContentType = 0;


    /**
     * A value of -1 turns off the pressed fill in onDraw. This default of opaque white equals -1,
     * so pressed drawing stays off until another colour is set.
     */
    private int pressedColor = 0xffffffff;
    private Paint strokePaint;
    private Paint progressPaint;
    /**
     * Fraction from 0 to 1 of the width that is revealed when progressType is 1.
     */
    protected float progress = 0.0f;
    private OnSelectedListener selectedListener;
    /**
     * Zero means #E6E6E6 is used while disabled.
     */
    private int disableColor = 0;
    private AdsObject adObject;
    private int disableTextColor = 0;
    private Paint boardPaint;
    private int borderWidth = 2;
    /**
     * 1 turns on progress mode, which draws a board and clips the main rect; 0 allows the pressed
     * fill. Any other value skips the board, the clip and the pressed fill.
     */
    private int progressType = 0;
    /**
     * Shared by every draw method and built from the view size at the first draw; a later size or
     * inset change does not rebuild it.
     */
    private RectF boardRect;
    /**
     * Created once from the width at its first use.
     */
    private LinearGradient gradient;

    public RoundRectButton(Context context) {
        super(context);
        init(context);

    }

    public RoundRectButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundRectButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Sets defaults that later Builder calls override: 10 sp text and 2 by 1 dp padding.
     */
    private void init(Context context) {
        boardPaint = new Paint();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokenWidth);
        strokePaint.setColor(strokenColor);
        setTextSize(10f);
        int padding = ScreenUtils.dpToPx(context, 2f);
        int vPadding = ScreenUtils.dpToPx(context, 1f);
        setPadding(padding, vPadding, padding, vPadding);
    }


    private void setDefaultTextColor(int color) {
        defaultTextColor = color;
    }

    /**
     * Outline board in the board colour, drawn for progressType 1 when progressContentType is 0.
     * Its extra 1 dp top inset matches the main rect so both line up.
     */
    private void drawStrokeBoard(Canvas canvas) {
        boardPaint.reset();
        boardPaint.setAntiAlias(true);
        boardPaint.setDither(true);
        boardPaint.setStrokeWidth(borderWidth);
        boardPaint.setStyle(Paint.Style.STROKE);
        boardPaint.setColor(getBoardColor());
        int h = getHeight();
        int w = getWidth();
        if (boardRect == null) {
            boardRect = new RectF(strokenWidth, strokenWidth + ScreenUtils.dpToPx(getContext(), 1), w - strokenWidth, h - strokenWidth);
        }
        canvas.drawRoundRect(boardRect, (h - strokenWidth) * radius, (h - strokenWidth * 2) * radius, boardPaint);

    }

    /**
     * Filled #D4D4D4 board, drawn behind the progress rect when progressContentType is not 0.
     */
    private void drawGrayBoard(Canvas canvas) {
        boardPaint.reset();
        boardPaint.setAntiAlias(true);
        boardPaint.setDither(true);
        boardPaint.setStrokeWidth(borderWidth);
        boardPaint.setStyle(Paint.Style.FILL);
        boardPaint.setColor(Color.parseColor("#D4D4D4"));
        int h = getHeight();
        int w = getWidth();
        if (boardRect == null) {
            boardRect = new RectF(strokenWidth, strokenWidth + ScreenUtils.dpToPx(getContext(), 1), w - strokenWidth, h - strokenWidth);
        }
        canvas.drawRoundRect(boardRect, (h - strokenWidth) * radius, (h - strokenWidth * 2) * radius, boardPaint);

    }

    /**
     * Fills the rect with pressedColor; only the first branch of onDraw calls it.
     */
    private void drawPressedBoard(Canvas canvas) {
        boardPaint.reset();
        boardPaint.setAntiAlias(true);
        boardPaint.setDither(true);
        boardPaint.setStrokeWidth(borderWidth);
        boardPaint.setStyle(Paint.Style.FILL);
        boardPaint.setColor(pressedColor);
        int h = getHeight();
        int w = getWidth();
        if (boardRect == null) {
            boardRect = new RectF(strokenWidth, strokenWidth + ScreenUtils.dpToPx(getContext(), 1), w - strokenWidth, h - strokenWidth);
        }
        canvas.drawRoundRect(boardRect, (h - strokenWidth) * radius, (h - strokenWidth * 2) * radius, boardPaint);

    }

    public void setPressedColor(int color) {
        pressedColor = color;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setADObject(AdsObject adObject) {
        this.adObject = adObject;
    }

    /**
     * Updates the paint at once, but a boardRect that is already built keeps its old inset.
     */
    public void setStrokenWidth(float strokenWidth) {
        this.strokenWidth = strokenWidth;
        strokePaint.setStrokeWidth(strokenWidth);
    }

    public void setStrokenColor(int strokenColor) {
        this.strokenColor = strokenColor;
        strokePaint.setColor(strokenColor);
    }

    /**
     * Also rewrites the label as the download string plus a percentage. post queues the setText on
     * the view's UI thread. For example, 0.421 gives Math.ceil(42.1) = 43.0, which shows as
     * "43.0%" because ceil returns a double.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        final String percent = Math.ceil(this.progress * 100) + "%";
        post(new Runnable() {
            @Override
            public void run() {
                setText(getContext().getResources().getString(R.string.qm_oversea_download_now) + " " + percent);
            }
        });
    }

    /**
     * Changes only the clip fraction; the text is not changed and no redraw is requested here.
     */
    public void setBgProgress(float progress) {
        this.progress = progress;

    }

    public void setProgressType(int type) {
        this.progressType = type;
    }

    public void setProgressColor(int color) {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(color);
    }


    /**
     * Switches the shared paint to a solid fill in this colour right away; a later
     * setSelected(false) turns it back into an outline, and setEnabled changes its colour.
     */
    public void setFillColor(int color) {
        this.fillColor = color;
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.FILL);
    }

    public void setPaintStyle(Paint.Style style) {
        strokePaint.setStyle(style);
    }

    interface OnSelectedListener {
        void selected(boolean selected);
    }

    public void setSelectedListener(OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;

    }

    public void setGradient(int start, int end) {
        this.gradientStartColor = start;
        this.gradientEndColor = end;
    }

    public void setProgressContentType(int progressContentType) {
        this.progressContentType = progressContentType;
    }

    /**
     * Selected means a fill in fillColor with white text. Unselected goes back to an outline in
     * strokenColor, using disableTextColor when it is set and the default colour otherwise. The
     * listener is told before the superclass state changes.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(fillColor);
            setTextColor(Color.WHITE);
        } else {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(strokenColor);
            if (disableTextColor != 0) {
                setTextColor(disableTextColor);
            } else {
                setTextColor(defaultTextColor);
            }
        }
        if (selectedListener != null) {
            selectedListener.selected(selected);
        }

        super.setSelected(selected);
    }


    public void setDisableColor(int color) {
        disableColor = color;
    }

    public void setDisableTextColor(int color) {
        disableTextColor = color;
    }

    /**
     * Enabled keeps the current paint style but sets fillColor. Disabled uses disableColor, or
     * #E6E6E6 when that is 0, and changes the text colour only if disableTextColor is set.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            strokePaint.setColor(fillColor);
            setTextColor(defaultTextColor);
        } else {
            if (disableTextColor != 0)
                setTextColor(disableTextColor);
            if (disableColor == 0) {
                strokePaint.setColor(Color.parseColor("#E6E6E6"));
            }else {
                strokePaint.setColor(disableColor);
            }
        }
        super.setEnabled(enabled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pressed fill replaces the whole shape drawing when progress mode is off and
        // pressedColor is not -1.
        if (isPressed() && pressedColor != -1 && progressType == 0) {
            drawPressedBoard(canvas);
            super.onDraw(canvas);
            return;
        }
        if (progressType == 1) {
            if (progressContentType == 0) {
                drawStrokeBoard(canvas);
            } else drawGrayBoard(canvas);
        }

        canvas.save();
        int w = getWidth();
        int h = getHeight();
        // The gradient is applied only when both colours are set, the view is enabled and the
        // paint is in fill mode. Once set, the shader stays on strokePaint.
        if (gradientStartColor != -1 && gradientEndColor != -1 && isEnabled() && strokePaint.getStyle() == Paint.Style.FILL) {
            if (gradient == null)
                gradient = new LinearGradient(0, 0, w, 0, new int[]{gradientStartColor, gradientEndColor}, null, Shader.TileMode.CLAMP);
            strokePaint.setShader(gradient);
        }
        String tagStyle = "";
        if (null != adObject) {
            // The tag style is read from the ad object's stash under AD_TAG_STYLE and is empty
            // when no ad object is set.
            tagStyle = adObject.getStash(AD_TAG_STYLE, "");
        }
        String text = getText().toString();

        // In this style, three fixed labels each get their own text colour and a solid pale fill.
        // Any other text keeps its colours but still gets 4 by 1 dp padding.
        if ("qukan_tag_style".equals(tagStyle)) {
            if ("广告".equals(text)) {
                this.setTextColor(Color.parseColor("#B1BEB9"));
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setColor(ColorUtils.fadeColor(0.9f, Color.parseColor("#B1BEB9")));
            } else if ("淘宝精选".equals(text)) {
                this.setTextColor(Color.parseColor("#FF6161"));
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setColor(Color.parseColor("#FFEFEF"));
            } else if ("视频".equals(text)) {
                this.setTextColor(Color.parseColor("#5D9FEE"));
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setColor(ColorUtils.fadeColor(0.9f, Color.parseColor("#5D9FEE")));
            }
            int padding = ScreenUtils.dpToPx(getContext(), 4f);
            int vPadding = ScreenUtils.dpToPx(getContext(), 1f);
            setPadding(padding, vPadding, padding, vPadding);
        }
        if (boardRect == null) {
            // When the ad has a logo URL and the text starts with the first label below, the
            // rect's right edge is extended by the text height plus 4 dp; e.g. a 12 px text height
            // and 8 px for 4 dp add 20 px.
            if (adObject != null && !TextUtils.isEmpty(adObject.getLogoUrl()) && text.startsWith("广告")) {
                Rect rect = new Rect();
                strokePaint.getTextBounds(text, 0, text.length(), rect);
                int extraLeft = rect.height() + ScreenUtils.dpToPx(getContext(), 4);
                boardRect = new RectF(strokenWidth, strokenWidth + ScreenUtils.dpToPx(getContext(), 1), w + extraLeft - strokenWidth, h - strokenWidth);
            } else
                boardRect = new RectF(strokenWidth, strokenWidth + ScreenUtils.dpToPx(getContext(), 1), w - strokenWidth, h - strokenWidth);
        }
        // The clip ends at progress times (measured width - 2); e.g. a width of 200 and progress
        // 0.5 clip at x = 99.
        if (progressType == 1) {
            RectF rect = new RectF(strokenWidth, strokenWidth + ScreenUtils.dpToPx(getContext(), 1), (getMeasuredWidth() - 2) * progress, h - strokenWidth);
            canvas.clipRect(rect);
        }
        canvas.drawRoundRect(boardRect, (h - strokenWidth) * radius, (h - strokenWidth * 2) * radius, strokePaint);
        // restore drops the clip before the text is drawn, so the full label shows over a partial
        // fill.
        canvas.restore();

        super.onDraw(canvas);
    }


    protected int getBoardColor() {
        int color = boardColor;
        if (color == 0)
            color = Color.parseColor("#FFDB00");
        return color;

    }

    public void setBoardColor(int boardColor) {
        this.boardColor = boardColor;
    }

    /**
     * Requests a redraw on down and up so onDraw can switch between the pressed fill and the
     * normal rect; disabled views skip this. The event is always passed on to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (isEnabled())
                    postInvalidate();
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (isEnabled())
                    postInvalidate();
            }
            break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Wraps a new button or an existing one. Each method applies its change right away, so calls
     * made after build still affect the returned button.
     */
    public static class Builder {
        private RoundRectButton button;

        public Builder(Context context) {
            this.button = new RoundRectButton(context);
        }

        public Builder(RoundRectButton button) {
            this.button = button;
        }


        public Builder strokenWidth(float width) {
            button.setStrokenWidth(width);
            return this;
        }

        public Builder strokenColor(int color) {
            button.setStrokenColor(color);
            return this;
        }

        public Builder fillColor(int color) {
            button.setFillColor(color);
            return this;
        }

        public Builder radius(float radius) {
            button.setRadius(radius);
            return this;
        }

        /**
         * Also sets the stroke colour, so a different outline colour needs a strokenColor call
         * after this one.
         */
        public Builder textColor(int color) {
            button.setStrokenColor(color);
            button.setTextColor(color);
            button.setDefaultTextColor(color);
            return this;
        }

        public Builder text(CharSequence text) {
            button.setText(text);
            return this;
        }


        public Builder textSize(float textSize) {
            button.setTextSize(textSize);
            return this;
        }

        public Builder style(Paint.Style style) {
            button.setPaintStyle(style);
            return this;
        }


        public Builder padding(int left, int top, int right, int bottom) {
            button.setPadding(left, top, right, bottom);
            return this;
        }

        public Builder gradient(int start, int end) {
            button.setGradient(start, end);
            return this;
        }

        public Builder boardColor(int color) {
            button.setBoardColor(color);
            return this;
        }

        public Builder disableTextColor(int color) {
            button.setDisableTextColor(color);
            return this;
        }

        public Builder adObject(AdsObject adObject) {
            button.setADObject(adObject);
            return this;
        }

        public Builder progressContentType(int type) {
            button.setProgressContentType(type);

            return this;
        }

        public Builder pressedColor(int pressedColor) {
            button.setPressedColor(pressedColor);
            return this;
        }

        /**
         * Returns the configured instance itself, not a copy.
         */
        public RoundRectButton build() {
            return this.button;
        }
    }

}
