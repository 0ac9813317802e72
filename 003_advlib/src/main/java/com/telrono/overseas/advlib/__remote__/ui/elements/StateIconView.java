/*
 * Draws a small single-colour status icon chosen by state: a downward arrow on a base line, an X,
 * a check mark, a right-pointing triangle, or two vertical bars. setState stores the shape and
 * schedules a redraw; onDraw then sends the canvas to one drawing helper. Each helper moves the
 * origin to the view centre inside a save/restore pair and builds its path around that point. One
 * Paint with a 1dp stroke is shared, and each helper sets its fill style before drawing.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;

/**
 * 用于描述各种下载状态的图标
 */
public class StateIconView extends View
{
    // 形状常量，样式常量
    public static final int SHAPE_BARS = 0;
    public static final int SHAPE_CHEVRON_LEFT = 1;
    public static final int SHAPE_TRIANGLE = 2;
    public static final int SHAPE_CHEVRON_DOWN = 3;
    public static final int SHAPE_MINUS = 4;
    public static final int SHAPE_CROSS = 5;

    public static final int MODE_DEFAULT = 0;

    /**
     * This field must be set before initPaint runs, which is why the colour constructors assign it
     * first.
     */
    public int color = Color.parseColor("#5b6d8c");

    // 形状模式
    public int shapeMode = MODE_DEFAULT;
    // 当前形状
    private int state = SHAPE_BARS;
    // 边线宽度
    private float strokeWidth;
    // 画笔
    private Paint paint;

    public StateIconView(Context context)
    {
        super(context);
        initPaint();
    }

    public StateIconView(Context context, int color)
    {
        super(context);
        this.color = color;
        initPaint();
    }

    public StateIconView(Context context, int color, int shapeMode)
    {
        super(context);
        this.color = color;
        this.shapeMode = shapeMode;
        initPaint();
    }

    public StateIconView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public StateIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initPaint();
    }



    private void initPaint()
    {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        strokeWidth = getResources().getDisplayMetrics().density * 1;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
    }

    /**
     * 绘制下载icon，带底线的向下箭头
     *
     * @param canvas
     */
    private void drawCrossLines(Canvas canvas)
    {
        // Draws the same path as drawDoubleLines.
        paint.setStyle(Paint.Style.STROKE);
        int w = getWidth();
        int h = getHeight();
        int lens = h / 6;

        canvas.save();
        canvas.translate(w / 2, h / 2);
        Path path = new Path();
        path.moveTo(0, -h / 2);
        // 避免描边庶蓊
        path.lineTo(0, h / 2 - strokeWidth-lens);
        path.rMoveTo(-w / 2, lens);
        path.rLineTo(w, 0);
        path.rMoveTo(-w / 2, -lens);
        // 避免描边庶蓊
        path.rLineTo(w / 2 - strokeWidth, -h / 2 + strokeWidth);
        path.moveTo(0, h / 2-strokeWidth-lens);
        // 避免描边庶蓊
        path.rLineTo(-w / 2 + strokeWidth, - h / 2+strokeWidth);

        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * 绘制取消形状，叉号
     *
     * @param canvas
     */
    private void drawCaretLeft(Canvas canvas)
    {
        // The two diagonals run from (w/4, -h/4) to (-w/4, h/4) and from (-w/4, -h/4) to (w/4,
        // h/4).
        paint.setStyle(Paint.Style.STROKE);
        int w = getWidth();
        int h = getHeight();

        canvas.save();
        canvas.translate(w / 2, h / 2);
        Path path = new Path();
        path.moveTo(w / 4, -h / 4);
        path.lineTo(-w / 4, h / 4);
        path.rMoveTo(0, -h / 2);
        path.rLineTo(w / 2, h / 2);

        canvas.drawPath(path, paint);
        canvas.restore();

        // This resets the paint to the color field, so a colour passed to setColor lasts only
        // until this shape is drawn.
        paint.setColor(color);
    }

    /**
     * 绘制对勾icon
     *
     * @param canvas
     */
    private void drawChevron(Canvas canvas)
    {
        paint.setStyle(Paint.Style.STROKE);
        int w = getWidth();
        int h = getHeight();

        canvas.save();
        canvas.translate(w / 2, h / 2);
        Path path = new Path();
        // Only MODE_DEFAULT adds segments; any other shapeMode draws an empty path.
        switch (shapeMode)
        {
            case MODE_DEFAULT:// 自身形状mode
                // The stroke runs from the left edge at mid-height down to the bottom centre, then
                // up to the top-right corner.
                path.moveTo(-w / 2, 0);
                path.lineTo(0, h / 2);
                path.lineTo(w / 2, -h / 2);
                break;
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * 绘制三角形icon
     *
     * @param canvas
     */
    private void drawTriangle(Canvas canvas)
    {
        // This leaves the paint in FILL; the other helpers switch it back to STROKE before they
        // draw.
        paint.setStyle(Paint.Style.FILL);
        int w = getWidth();
        int h = getHeight();

        canvas.save();
        canvas.translate(w / 2, h / 2);
        Path path = new Path();
        // The vertices are (w/4, 0), (-w/4, -h/4) and (-w/4, h/4), giving a triangle pointing
        // right within the middle half.
        path.moveTo(w / 4, 0);
        path.lineTo(-w / 4, -h / 4);
        path.lineTo(-w / 4, h / 4);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * 绘制暂停icon，两条竖线
     *
     * @param canvas
     */
    private void drawMinusLine(Canvas canvas)
    {
        paint.setStyle(Paint.Style.STROKE);
        int w = getWidth();
        int h = getHeight();

        canvas.save();
        canvas.translate(w / 2, h / 2);
        Path path = new Path();
        // On a new path, rMoveTo starts at the origin, which is the view centre. The bars run at x
        // = -w/4 and x = w/4, from h/4 to -h/4.
        path.rMoveTo(-w / 4, h / 4);
        path.rLineTo(0, -h / 2);
        path.rMoveTo(w / 2, 0);
        path.rLineTo(0, h / 2);

        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * 绘制下载icon，带底线的向下箭头
     *
     * @param canvas
     */
    private void drawDoubleLines(Canvas canvas)
    {
        paint.setStyle(Paint.Style.STROKE);
        int w = getWidth();
        int h = getHeight();
        int lens = h / 6;

        canvas.save();
        canvas.translate(w / 2, h / 2);
        Path path = new Path();
        // With w = h = 24, strokeWidth 2 and lens 4, the shaft runs from y -12 to the tip at 6 and
        // the base line runs across y 10. The arms go from the tip to (±10, -4). The strokeWidth
        // insets keep the strokes from being cut off at the view edges.
        path.moveTo(0, -h / 2);
            // 避免描边庶蓊
        path.lineTo(0, h / 2 - strokeWidth-lens);
        path.rMoveTo(-w / 2, lens);
        path.rLineTo(w, 0);
        path.rMoveTo(-w / 2, -lens);
            // 避免描边庶蓊
        path.rLineTo(w / 2 - strokeWidth, -h / 2 + strokeWidth);
        path.moveTo(0, h / 2-strokeWidth-lens);
            // 避免描边庶蓊
        path.rLineTo(-w / 2 + strokeWidth, - h / 2+strokeWidth);

        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The parent's measure specs are ignored, and the view is always a 12dp square.
        int s = ScreenUtils.dpToPx(getContext(), 12);
        setMeasuredDimension(s, s);
    }


    /**
     * postInvalidate allows this to be called from a non-UI thread. A state that matches no case
     * in onDraw draws nothing.
     */
    public void setState(int state)
    {
        this.state = state;
        postInvalidate();
    }


    public int getState()
    {
        return state;
    }

    public int getColor() {
        return color;
    }

    /**
     * Only the paint changes. The color field, which getColor returns and drawCaretLeft reapplies,
     * keeps its old value.
     */
    public void setColor(int color)
    {
        if(null!=paint){
            paint.setColor(color);
            invalidate();
        }
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        // SHAPE_MINUS draws the X from drawCaretLeft, and SHAPE_CHEVRON_LEFT draws the two bars
        // from drawMinusLine.
        switch (state)
        {
            case SHAPE_BARS:
                drawDoubleLines(canvas);
                break;
            case SHAPE_MINUS:
                drawCaretLeft(canvas);
                break;
            case SHAPE_CHEVRON_DOWN:
                drawChevron(canvas);
                break;
            case SHAPE_TRIANGLE:
                drawTriangle(canvas);
                break;
            case SHAPE_CHEVRON_LEFT:
                drawMinusLine(canvas);
                break;
            case SHAPE_CROSS:
                drawCrossLines(canvas);
                break;
        }
    }
}
