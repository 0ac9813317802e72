/*
 * Draws a progress label: a rounded background, then a progress-coloured band across progress/100
 * of the width, then the text for the current state centred on top. Colours, boldness, text size,
 * inset and corner radius all come from triggerProperty. setProgressAndState rewrites the Running
 * label as a percentage before passing on to the superclass. It sends 100 for Pending, so a
 * pending control is drawn fully filled. updateText lets owners replace any state's label and
 * choose whether to redraw.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

public class TextProgressIndicator extends GradientProgressView {

    public TextProgressIndicator(Context context) {
        super(context);
    }

    @Override
    protected void initPaints() {
        super.initPaints();

        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(triggerProperty.getBgColor());
        bufferPaint.setColor(triggerProperty.getProgressColor());
        textPaint.setFakeBoldText(triggerProperty.isForceBold());
    }


    @Override
    protected void prepareDraw() {
        //不需要。
    }

    @Override
    public void setmState(ProgressIndicatorState progressIndicatorState) {
        //不需要
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState progressIndicatorState, float newProgress) {

        // The pattern always gets the integer part of newProgress as its only argument, so 37.6
        // with the default pattern shows "37%". A custom downloading text is used as that format
        // pattern.
        if (progressIndicatorState == ProgressIndicatorState.Running) {
            String patter = "%d%%";// 显示百分比的文案，可以设置
            if (!TextUtils.isEmpty(triggerProperty.getDownloadingText())) {
                patter = triggerProperty.getDownloadingText();
            }
            stateTexts.put(ProgressIndicatorState.Running, String.format(patter, (int) newProgress));
        }

        if (progressIndicatorState == ProgressIndicatorState.Pause) {
            // When paused, progress adopts newProgress only if nothing has been shown yet;
            // otherwise the current fill is kept.
            if (this.progress == 0) {
                this.progress = newProgress;
            }


        }

        if (progressIndicatorState == ProgressIndicatorState.Pending) {
            // The caller's value is replaced, so the superclass receives 100 for Pending.
            newProgress = 100;
        }
        super.setProgressAndState(progressIndicatorState, newProgress);
    }

    @Override
    protected void drawBackground(Canvas canvas, int w, int h) {
        // The rounded background is inset by the stroke width on every side.
        canvas.drawRoundRect(new RectF(triggerProperty.getStrokeWidth(), triggerProperty.getStrokeWidth(), w - triggerProperty.getStrokeWidth(), h - triggerProperty.getStrokeWidth()), triggerProperty.getRadius(), triggerProperty.getRadius(), highlightPaint);
    }

    @Override
    protected void drawProgressText(Canvas canvas) {
        int viewHeight = canvas.getHeight();
        int viewWidth = canvas.getWidth();
        CharSequence desc = stateTexts.get(state);
        if (desc == null) {
            desc = "";
        }
        // The band and the text go into an off-screen layer drawn with textPaint, which is merged
        // back at restore.
        canvas.saveLayer(new RectF(0, 0, viewWidth, viewHeight), textPaint, Canvas.ALL_SAVE_FLAG);
        // progress is on a 0–100 scale: at 40 on a 300-pixel canvas the band ends at x=120.
        canvas.drawRect(0, 0, viewWidth * (progress / 100), viewHeight, bufferPaint);
        Rect rect = new Rect();
        textPaint.setTextSize(triggerProperty.getTextSize());
        textPaint.getTextBounds(desc.toString(), 0, desc.length(), rect);
        // The text is centred horizontally on its bounds, and its baseline sits at the vertical
        // centre plus half the text height, raised by 3 pixels.
        canvas.drawText(desc, 0, desc.length(), (getWidth() - rect.right) / 2, ((getHeight() - rect.height()) / 2) + rect.height() - 3, textPaint);
        canvas.restore();
    }

    /**
     * Left empty, so no border is drawn.
     */
    @Override
    protected void drawBorder(Canvas canvas, int w, int h) {

    }

    /**
     * 跟新文本
     */
    protected void updateText(String txtString, ProgressIndicatorState progressIndicatorState, boolean invalidate) {
        // Empty or null text leaves the existing label in place. Passing invalidate as false lets
        // callers change several labels before a redraw.
        if (TextUtils.isEmpty(txtString)) {
            return;
        }
        if (stateTexts != null) {
            stateTexts.put(progressIndicatorState, txtString);
        }
        if (invalidate) {
            postInvalidate();
        }
    }
}
