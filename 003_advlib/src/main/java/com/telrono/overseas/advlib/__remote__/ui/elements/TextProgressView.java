/*
 * A progress view that draws only bold, centred text and skips the base class's clip, fill and
 * border. While Running, it appends the whole-number percentage to the state's text. In other
 * states it shows the state's text alone.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;

/**
 * 纯文字显示进度
 * <p>
 * 示例：下载 0%
 */
public class TextProgressView extends ProgressBarView2 {
    private Rect textBounds = new Rect();

    public TextProgressView(Context context) {
        super(context);
    }

    @Override
    protected void initPaints() {
        super.initPaints();
    }

    @Override
    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepareDraw();
        CharSequence txt = stateTexts.get(state);
        if (state == ProgressIndicatorState.Running) {
            // Example: text "Down " with progress 42.7 gives "Down 42%", because the cast
            // truncates.
            txt = txt + "" + (int) progress + "%";
        } else {
            txt = stateTexts.get(state);
        }
        if (txt == null) {
            txt = "";
        }
        textPaint.setTextSize(triggerProperty.getTextSize());
        // Typeface and colour are set again each frame, overriding what initPaints set.
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setColor(triggerProperty.getTextColor());
        textPaint.getTextBounds(txt.toString(), 0, txt.length(), textBounds);
        // Same centring as the base class: the text-bounds right edge for x, the height for y,
        // with the baseline lifted 3 px.
        canvas.drawText(txt, 0, txt.length(), (getWidth() - textBounds.right) / 2, (getHeight() - textBounds.height()) / 2 + textBounds.height() - 3, textPaint);
    }
}
