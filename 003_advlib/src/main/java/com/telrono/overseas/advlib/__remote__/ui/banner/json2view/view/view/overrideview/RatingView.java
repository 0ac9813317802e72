/*
 * Draws a row of five stars whose fill shows a numeric grade: onDraw sizes each star square from
 * the view's height, chooses FILL or STROKE per star, and shifts the canvas right between stars.
 * drawStar2 builds each star's outline from the ten points that prepareData computes from
 * getOutsideXY and getInsideXY, then paints it with a gradient. All drawing shares one Paint and
 * one Path created in init. The setters only store values.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RatingView extends View {

    private Paint paint;
    private Path path;
    /**
     * 评分
     */
    private float grade = 3;
    /**
     * 画笔粗细
     */
    private int strokeWidth = 3;
    /**
     * Start and end colours of the LinearGradient that drawStar2 applies to every star.
     */
    private int startColor = Color.parseColor("#f9de6a");
    private int endColor = Color.parseColor("#F5cd78");

    public RatingView(Context context) {
        super(context);
        init();
    }

    public RatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        // The stroke width is copied into the paint only here, so setStrokeWidth after
        // construction leaves the paint's width unchanged.
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setDither(true); // 防抖动
        paint.setStrokeJoin(Paint.Join.ROUND); // 结合处为圆弧
        paint.setStrokeCap(Paint.Cap.ROUND); // 线条的端点设为圆弧

        path = new Path();
    }

    /**
     * The star is centred on rect with radius rect.width() / 2, using integer division, so a
     * 41-pixel square gives radius 20.
     */
    private void drawStar2(Canvas canvas, Rect rect) {
        // 获取五角星的顶点坐标
        float[][] div = prepareData(rect.width() / 2);
        // 初始第一个点的位置
        path.moveTo(div[0][1] + rect.centerX(), rect.centerY() - div[0][0]);
        // 将各个点连接起来
        for (int i = 1; i < div.length; i++) {
            // Each point is stored as {cos, sin}, and the cos part is applied to the vertical axis
            // with y flipped upward, so angle 0 is the top tip: radius 20 puts it at (cx, cy -
            // 20).
            path.lineTo(div[i][1] + rect.centerX(), rect.centerY() - div[i][0]);
        }
        path.close(); // 闭合这些点

        // 创建线性渐变对象
        LinearGradient gradient = new LinearGradient(
                rect.left, rect.bottom, (rect.right + rect.left) * 2 / 3, rect.centerY(),
                startColor, endColor, Shader.TileMode.CLAMP
        );
        // 设置渐变到Paint
        paint.setShader(gradient);
        // The gradient runs from the bottom-left corner towards the rect's vertical centre,
        // clamping beyond its ends, and the paint style set by onDraw decides fill or outline.
        canvas.drawPath(path, paint);
    }

    /**
     * 获取五角星各点坐标
     *
     * @param radius 半径
     * @return 各个点坐标
     */
    private float[][] prepareData(final int radius) {
        // Outer and inner points alternate, so points 0, 2, 4, 6 and 8 are tips and the odd ones
        // are notches, in drawing order.
        float[][] result = new float[10][2];
        for (int i = 0; i < 5; i++) {
            result[i * 2] = getOutsideXY(i, radius);
            result[i * 2 + 1] = getInsideXY(i, radius);
        }
        return result;
    }

    /**
     * 根据索引位置计算五角星外侧顶点坐标
     *
     * @param fix    索引位置
     * @param radius 半径
     * @return 外侧顶点坐标
     */
    private float[] getOutsideXY(int fix, int radius) {
        // Tips are spaced 72 degrees apart: index 0 is at 0 degrees and index 4 at 288 degrees.
        int angle = 72 * fix;
        float x = (float) (radius * Math.cos(Math.toRadians(angle)));
        float y = (float) (radius * Math.sin(Math.toRadians(angle)));
        return new float[]{x, y};
    }

    /**
     * 根据索引位置计算相邻顶点之间的内侧顶点坐标（即位于五角星的内部的点）
     *
     * @param fix    索引位置
     * @param radius 半径
     * @return 内侧顶点坐标
     */
    private float[] getInsideXY(int fix, int radius) {
        int i = 72 * fix + 72 / 2;
        // The notches sit halfway between tips on a smaller circle of radius * sin18 / sin36,
        // about 0.526 of the radius, so radius 20 gives roughly 10.5.
        float radius_ = (float) (radius * Math.sin(Math.toRadians(18)) / Math.sin(Math.toRadians(36)));
        float x = (float) (radius_ * Math.cos(Math.toRadians(i)));
        float y = (float) (radius_ * Math.sin(Math.toRadians(i)));
        return new float[]{x, y};
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Each star is a square as wide as the view's inner height less 3 pixels, and the same 3
        // pixels offset the star down from the top padding.
        final int width = getHeight() - getPaddingTop() - getPaddingBottom() - 3;
        for (int i = 0; i < 5; i++) {
            // A star is filled whenever its index is below grade, so fractions round up: grade 3.5
            // fills stars 0 to 3 and outlines star 4.
            if (i < grade) {
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }
            // The rect is the same for every star; the translate below moves the canvas one star
            // width plus twice the left padding to the right, and restore undoes all five shifts.
            drawStar2(canvas, new Rect(
                    getPaddingLeft(),
                    getPaddingTop() + 3,
                    width + getPaddingLeft(),
                    getPaddingTop() + 3 + width
            ));
            // 坐标系移到下一个坐标
            canvas.translate(width + getPaddingLeft() * 2, 0);
        }
        canvas.restore();
    }
}
