/*
 * Records a finger stroke while enabled and draws it as a thick white line, tinting the view while
 * the finger is down. On release or cancel the tint and the line are cleared, and isFling reports
 * whether the release point lay more than 100 pixels in a straight line from the press point.
 * Touch events are also passed on to the parent's onTouchEvent. When disabled, nothing is drawn
 * and touches go only to the default View handling.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ShadeView extends View {


    private Path mPath = new Path();
    private float mPreX;
    private float mPreY;
    private float downx;
    private float downy;
    private boolean enable = true;
    private Paint paint = new Paint();
    /**
     * Set on each ACTION_UP and cleared on each ACTION_DOWN, so it describes the last gesture once
     * the finger has lifted.
     */
    private boolean isFling = false;

    public ShadeView(Context context) {
        super(context);
        init();
    }

    public ShadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(30f);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnable()) {
            switch (event.getAction()) {
                // A press starts a new subpath at the touch point and remembers it both as the
                // curve's last point and as the gesture origin for the fling test.
                case MotionEvent.ACTION_DOWN:
                    // 从x，y开始绘制
                    mPath.moveTo(event.getX(), event.getY());
                    mPreX = event.getX();
                    mPreY = event.getY();
                    downx = event.getX();
                    downy = event.getY();
                    ((View) getParent()).onTouchEvent(event);
                    // Stops ancestors from intercepting the rest of the gesture, so this view
                    // keeps getting MOVE and UP events.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    isFling = false;
                    this.setBackgroundColor(Color.parseColor("#32000000"));
                    // Returning true claims the gesture; the parent was already given this DOWN
                    // event just above, because this return skips the forwarding after the switch.
                    return true;
                case MotionEvent.ACTION_UP:
                    float x = event.getX();
                    float y = event.getY();
                    // The straight-line distance must be strictly above 100: a press at (0,0) and
                    // release at (60,80) is exactly 100 and is not a fling.
                    isFling = Math.sqrt((x - downx) * (x - downx) + (y - downy) * (y - downy)) > 100;
                    this.setBackgroundColor(Color.parseColor("#00000000"));
                    // reset clears the path and requests a redraw, so the trail disappears as soon
                    // as the finger lifts.
                    reset();
                    break;
                // Each move curves to the midpoint of the last and current points, using the last
                // point as control; going from (0,0) to (10,20) ends at (5,10), which smooths the
                // line.
                case MotionEvent.ACTION_MOVE:
                    // 贝塞尔曲线
                    float endX = (mPreX + event.getX()) / 2;
                    float endY = (mPreY + event.getY()) / 2;
                    // (mPreX,mPreY)为控制点  (endX,endY)为终点
                    mPath.quadTo(mPreX, mPreY, endX, endY);
                    mPreX = event.getX();
                    mPreY = event.getY();
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.setBackgroundColor(Color.parseColor("#00000000"));
                    reset();
                    break;

            }
            ((View) getParent()).onTouchEvent(event);
        }
        // For all events except an enabled DOWN, the result is whatever the default View handling
        // returns.
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnable()) {
            canvas.drawPath(mPath, paint);
        }
    }

    /**
     * Uses postInvalidate, so it can also be called off the UI thread.
     */
    public void reset() {
        mPath.reset();
        postInvalidate();
    }

    public boolean isFling() {
        return isFling;
    }


}
