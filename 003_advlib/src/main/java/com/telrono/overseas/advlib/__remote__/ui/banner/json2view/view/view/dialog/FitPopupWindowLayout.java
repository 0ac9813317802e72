/*
 * Draws a white rounded-rectangle bubble with a small pointer on one edge, and flips itself with
 * negative scale so the pointer can face up or down and sit on the left or right. onDraw builds
 * the bubble path from the measured size, then applies the flip chosen by setOrientation.
 * drawChild clips each child to the rounded body, so content never spills into the pointer strip.
 * Children get the same scale as the container, which undoes the flip for their content so text
 * stays readable.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ValueUtils;

/**
 * 类描述: 一个根据位置，自适应方向的容器布局，主要用于不喜欢弹窗
 */
public class FitPopupWindowLayout extends RelativeLayout {



    /**上*/
    public  final static int UP = 1;
    /**右边*/
    public  final static int RIGHT = 2;
    /**在左边*/
    public  final static int LEFT = 3;
    /**在下面*/
    public  final static int DOWN = 4;
    /**圆角半径*/
    public static final int DISLIKE_RADIUS = 10;
    /**尖角宽度*/
    public static final int SHARP_WIDTH = 20;
    /**尖角高度*/
    public static final int SHARP_HEIGHT = 8;



    /**
     * Pointer size in pixels, converted from SHARP_WIDTH and SHARP_HEIGHT dp in the constructor;
     * the body rectangle leaves mSharpHeight pixels free at the bottom for the pointer.
     */
    public int mSharpWidth;
    public int mSharpHeight;


    //弹出类型 1:上 2:右边, 3:在左边 4:在下面
    private int mHorizontal = 3;
    /**
     * The defaults LEFT and DOWN select the onDraw branch that flips the view vertically, so the
     * pointer drawn at the bottom edge ends up on top.
     */
    private int mVertical = 4;
    private Paint mPaint;
    private Path mPath = new Path(); // 内容区（圆角矩形）; 尖角
    private Path mSharpPath = new Path();
    private RectF mRectF = new RectF(); // 内容区（圆角矩形）
    private float mRadius;

    /**
     * Horizontal pixel position of the pointer tip from the left edge; it starts as the raw
     * SHARP_WIDTH value until setOrientation replaces it.
     */
    private int mXoffset = SHARP_WIDTH;



    public FitPopupWindowLayout(Context context) {
        this(context, null);
    }

    public FitPopupWindowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitPopupWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = ScreenUtils.dpToPx(this.getContext(), DISLIKE_RADIUS);
        mSharpWidth = (int) ValueUtils.dpToPx(this.getContext(), SHARP_WIDTH);
        mSharpHeight = (int) ValueUtils.dpToPx(this.getContext(), SHARP_HEIGHT);
        setBackgroundColor(Color.TRANSPARENT);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }


    
    /**
     * Traces the pointer in local coordinates. It starts at the tip (mXoffset, bottom edge),
     * curves up to the body's bottom line, runs left along it and curves back to the tip, so the
     * pointer's base overlaps the body and both fill as one shape. With mSharpWidth 60,
     * mSharpHeight 24 and mXoffset 55, the base spans x 47 to 115, 24 px above the bottom.
     */
    private Path makeSharpPath(){
        //绘制尖角
        mSharpPath.moveTo(mXoffset, this.getMeasuredHeight());
        mSharpPath.quadTo(mXoffset+mSharpWidth*3/5, this.getMeasuredHeight() - mSharpHeight, mSharpWidth+mXoffset, this.getMeasuredHeight() - mSharpHeight);
        mSharpPath.lineTo( mXoffset - mSharpHeight/3, this.getMeasuredHeight() - mSharpHeight);
        mSharpPath.quadTo(  mXoffset+mSharpHeight/2, this.getMeasuredHeight() - mSharpHeight, mXoffset, this.getMeasuredHeight());

        return mSharpPath;
    }



    /**
     * Gives every direct child the same scale as this layout; two -1 scales on the same axis
     * cancel, so child content shows unmirrored.
     */
    private void scaleChild(float xScale, float yScale){
        for(int i = 0 ; i< getChildCount(); i++){
            getChildAt(i).setScaleX(xScale);
            getChildAt(i).setScaleY(yScale);
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制内容区
        mPath.reset();
        // The body stops mSharpHeight above the bottom so the pointer from makeSharpPath fits
        // underneath it.
        mRectF.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight() - mSharpHeight);
        mPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CW);

        mPath.addPath(makeSharpPath());
        canvas.drawPath(mPath, mPaint);

        //不喜欢的布局是属于相对布局.默认不喜欢弹到下面  达到不同方向的效果

        // 左上
        if (mHorizontal == LEFT && mVertical == UP ) {
            this.setScaleX( 1f);
            this.setScaleY( 1f);
        }
        // 左下
        if (mHorizontal == LEFT && mVertical == DOWN) {
            this.setScaleX( 1f);
            // Flipping Y mirrors the whole bubble, so the bottom pointer appears at the top.
            // Combinations that match no branch, such as UP passed as horizontal, leave the
            // current scale unchanged.
            this.setScaleY( -1f);
            scaleChild( 1f, -1f);

        }
        // 右上
        if (mHorizontal == RIGHT && mVertical == UP ) {
            // Flipping X mirrors the pointer position, so mXoffset is then measured from the right
            // edge instead of the left.
            this.setScaleX( -1f);
            this.setScaleY( 1f);
            scaleChild(-1f, 1f);

        }
        // 右下
        if (mHorizontal == RIGHT && mVertical == DOWN) {
            this.setScaleX( -1f);
            this.setScaleY( -1f);
            scaleChild(-1f, -1f);

        }

    }



    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Path path = new Path();
        // Same rectangle as the body in onDraw, rebuilt for each child; save and restore keep the
        // clip from carrying over to the next child or later drawing.
        RectF rectF = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight() - mSharpHeight);
        path.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(path);
        boolean b = super.drawChild(canvas, child, drawingTime);
        canvas.restore();

        return b;
    }

    //设置方向
    public void setOrientation(int horizontal, int vertical, int xOffset) {
        this.mHorizontal = horizontal;
        this.mVertical = vertical;
        // Adds half the gap between screen width and 330 dp to the caller's offset. For example, a
        // 1080 px screen at density 3 gives (1080 - 990) / 2 = 45, so xOffset 10 becomes 55.
        // invalidate then lets onDraw apply the new flip.
        this.mXoffset = (int) (xOffset + (ScreenUtils.getScreenWidth(getContext()) - ValueUtils.dpToPx(getContext(),330))/2f);
        invalidate();

    }

}
