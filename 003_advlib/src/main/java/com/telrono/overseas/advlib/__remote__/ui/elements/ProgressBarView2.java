/*
 * Base view for a download-progress button. It clips to a rounded rectangle and draws the current
 * state's text. It shows progress by XOR-ing a filled rectangle over the text, so the text inverts
 * where the bar covers it. It then strokes a border. setProgressAndState sets Finished and
 * Installed to 100, keeps progress while paused, and calls onErrorState on Error; the async
 * variants post that call to the main thread. Subclasses customise initPaints, prepareDraw,
 * drawBackground, drawProgressText and onErrorState, and the IndicatorConfig supplies colours,
 * sizes and radius.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.MainThreadUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.RunnableUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a progress bar; progress runs from 0 to 100 and the text follows the current state.
 */
public class ProgressBarView2 extends View implements IProgressIndicator {
    /**
     * Text per state; a state with no entry draws an empty string.
     */
    protected Map<ProgressIndicatorState, CharSequence> stateTexts = new HashMap<>();
    protected Paint strokePaint = new Paint();
    protected Paint textPaint = new Paint();
    protected Paint bufferPaint = new Paint();
    protected Paint highlightPaint = new Paint();
    protected ProgressIndicatorState state = ProgressIndicatorState.Pending;
    /**
     * Makes the progress rectangle cancel out the text pixels it overlaps, which inverts them.
     */
    protected PorterDuffXfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
    protected AdsObject adsObject;
    /**
     * Volatile so that a value written on another thread is seen by onDraw on the UI thread.
     */
    protected volatile float progress = 0.f;
    /**
     * Default config until setTriggerProperty runs. initPaints reads it, so a new config needs
     * initPaints again, which the setter does.
     */
    protected DownloadTriggerView.IndicatorConfig triggerProperty = new DownloadTriggerView.IndicatorConfig();

    public ProgressBarView2(Context context) {
        super(context);
        // A subclass override of initPaints runs here, before that subclass's own field
        // initialisers.
        initPaints();
    }

    public ProgressBarView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressBarView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setTriggerProperty(DownloadTriggerView.IndicatorConfig triggerProperty) {
        this.triggerProperty = triggerProperty;
        // Applies the new stroke width, colour and bold setting; the text size is read later, at
        // draw time.
        initPaints();
        invalidate();
    }

    public void setIndicatorStateStringMap(Map<ProgressIndicatorState, CharSequence> indicatorStateStringMap) {
        // Stores the caller's map reference instead of a copy, so later changes to that map show
        // in the view.
        synchronized (this) {
            stateTexts = indicatorStateStringMap;
        }
    }

    public void putStateText(ProgressIndicatorState state, CharSequence text) {
        // Writes into whichever map is current, including one passed in through
        // setIndicatorStateStringMap.
        stateTexts.put(state, text);
        invalidate();
    }

    protected void initPaints() {
        //边框Paint
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(triggerProperty.getStrokeWidth());
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(triggerProperty.getTextColor());
        //文字Paint
        textPaint.setStyle(Paint.Style.FILL);
        if (triggerProperty.isForceBold()) {
            textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        textPaint.setAntiAlias(true);
        textPaint.setColor(triggerProperty.getTextColor());
        // Called here so that every constructor and every config change leaves the view on a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setmState(ProgressIndicatorState state) {
        this.state = state;
        // Unlike setProgressAndState, this never calls onErrorState. It calls invalidate, so it
        // must run on the UI thread.
        if (state == ProgressIndicatorState.Finished || state == ProgressIndicatorState.Installed) {
            progress = 100.f;
        }
        invalidate();
    }

    protected void setPauseProgressValue(float progress) {
    }

    protected void drawProgressText(Canvas canvas) {
        int h = canvas.getHeight();
        int w = canvas.getWidth();
        CharSequence txt = stateTexts.get(state);
        if (txt == null) {
            txt = "";
        }
        // The layer confines the XOR to the text and the progress rectangle, leaving the
        // background beneath untouched.
        canvas.saveLayer(new RectF(0, 0, w, h), textPaint, Canvas.ALL_SAVE_FLAG);
        Rect bound = new Rect();
        float size = triggerProperty.getTextSize();
        textPaint.setTextSize(size);
        textPaint.getTextBounds(txt.toString(), 0, txt.length(), bound);
        // Centres by the text bounds and lifts the baseline 3 px. With height 100 and text height
        // 30: y = (100 − 30) / 2 + 30 − 3 = 62.
        canvas.drawText(txt, 0, txt.length(), (getWidth() - bound.right) / 2, (getHeight() - bound.height()) / 2 + bound.height() - 3, textPaint);
        //draw before the rect xfer to display.
        textPaint.setXfermode(xferMode);
        // Example: width 200 and progress 40 give a rectangle from x 0 to 80, so only that part of
        // the text is inverted.
        canvas.drawRect(0, 0, w * (progress / 100.f), h, textPaint);
        textPaint.setXfermode(null);
        canvas.restore();

    }

    protected void prepareDraw() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before any paint is used, so shaders set in prepareDraw apply to this frame.
        prepareDraw();
        int h = canvas.getHeight();
        int w = canvas.getWidth();
        canvas.saveLayer(new RectF(0, 0, w, h), textPaint, Canvas.ALL_SAVE_FLAG);
        Path path = new Path();
        // The clip is inset by the stroke width, keeping the background and fill inside the border
        // drawn afterwards.
        path.addRoundRect(new RectF(triggerProperty.getStrokeWidth(), triggerProperty.getStrokeWidth(), w - triggerProperty.getStrokeWidth(), h - triggerProperty.getStrokeWidth()), triggerProperty.getRadius(), triggerProperty.getRadius(), Path.Direction.CW);
        canvas.clipPath(path);
        drawBackground(canvas, w, h);
        this.drawProgressText(canvas);
        canvas.restore();
        // Drawn after restore so the border is outside the clip and not cut.
        drawBorder(canvas, w, h);

    }

    protected void drawBorder(Canvas canvas, int w, int h) {
        canvas.drawRoundRect(new RectF(triggerProperty.getStrokeWidth(), triggerProperty.getStrokeWidth(), w - triggerProperty.getStrokeWidth(), h - triggerProperty.getStrokeWidth()), triggerProperty.getRadius(), triggerProperty.getRadius(), strokePaint);
    }

    //draw the body.
    protected void drawBackground(Canvas canvas, int w, int h) {
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    @Override
    public void setProgress(float p) {
        setProgressAndState(state, p);
    }

    @Override
    public void setProgressAndState(ProgressIndicatorState state, float progress) {
        this.state = state;
        if (state == ProgressIndicatorState.Finished || state == ProgressIndicatorState.Installed) {
            this.progress = 100.f;
        } else {
            if (state == ProgressIndicatorState.Pause) {
                // progress stays unchanged while paused
            } else if (state == ProgressIndicatorState.Error) {
                // Error also leaves progress as it was; the hook lets subclasses react.
                onErrorState();
            } else {
                // Other states take the given value unchanged; it is not limited to 0–100.
                this.progress = progress;
            }
        }
        // postInvalidate lets this method be called from threads other than the UI thread.
        this.postInvalidate();
    }

    protected void onErrorState() {
    }

    @Override
    public void asyncSetProgress(final float progress) {
        MainThreadUtils.runOnMainThread(new RunnableUtils.SafeRunnable() {
            @Override
            public void Run() {
                setProgress(progress);
            }
        });
    }

    @Override
    public void asyncSetProgressAndState(final ProgressIndicatorState state, final float progress) {
        MainThreadUtils.runOnMainThread(new RunnableUtils.SafeRunnable() {
            @Override
            public void Run() {
                setProgressAndState(state, progress);
            }
        });
    }
}
