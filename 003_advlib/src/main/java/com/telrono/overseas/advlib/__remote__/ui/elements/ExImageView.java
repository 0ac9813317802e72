/*
 * Image view that can also play a GIF from an android.graphics.Movie by drawing frames in onDraw
 * and invalidating itself to animate. loadGif installs the movie and switches to a software layer.
 * drawMovieFrame picks the frame from elapsed uptime and reports whether redrawing should stop,
 * based on the auto-play, repeat and pause flags. Losing window focus pauses the loop, and
 * regaining it restarts playback from the first frame after 100 ms. An optional runnable chain
 * passed to the constructor runs whenever the view or an ancestor becomes invisible or gone.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.RunnableUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

/**
 * 带有gif展示能力
 */

public class ExImageView extends androidx.appcompat.widget.AppCompatImageView {

    private Movie mMovie;
    /**
     * Uptime in ms when the current loop started; 0 makes the next frame start a new loop.
     */
    private long mMovieStart;
    private boolean mAutoPlay = true;
    private boolean mRepeatPlay = true;
    /**
     * Follows window focus; while true, each draw shows a single frame and ends the invalidate
     * loop.
     */
    private boolean mPause = false;
    private Paint mPaint;
    private RunnableUtils.RunnableChain runnableGroup;

    public ExImageView(Context context, RunnableUtils.RunnableChain runnableChain) {
        super(context);
        this.runnableGroup = runnableChain;
        init();
    }

    public ExImageView(Context context) {
        super(context);
        init();
    }

    public ExImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // An opaque light gray placeholder until loadGif clears it.
        this.setBackgroundColor(0xffeeeeee);
        mPaint = new Paint();
    }

    /**
     * 处理播放逻辑.
     *
     * @param canvas 需要绘制的画布.
     * @return 是否停止重绘. true:停止 false:继续绘制下一帧.
     */
    private boolean drawMovieFrame(Canvas canvas) {
        if (canvas == null || mMovie == null) {
            return !mAutoPlay;
        }

        long now = SystemClock.uptimeMillis();

        if (mMovieStart == 0) {
            mMovieStart = now;
        }

        //当前播放时长.
        int relTime;
        // Example: with dur 800 and 300 ms elapsed, the movie is set to time 300.
        int dur = mMovie.duration();    //时长为0时按1000ms处理.
        if (dur == 0) {
            dur = 1000;
        }
        relTime = (int) ((now - mMovieStart) % dur);

        mMovie.setTime(relTime);

        // The frame is scaled so it covers the whole view. For example, a 200x200 movie in a
        // 400x300 view scales by 2, and the bottom 100 px fall outside the view.
        float scale = Math.max(getWidth() * 1.0f / mMovie.width(), getHeight() * 1.0f / mMovie.height());
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0f, 0f, mPaint);

        if (mPause) {
            return true;
        }

        // Once a full duration has elapsed, the last frame is drawn, here without mPaint and its
        // filter. With repeat on, clearing the start makes the next frame begin a new loop;
        // without repeat, redrawing stops on this frame.
        if (now - mMovieStart >= dur) {
            mMovie.setTime(dur);                //绘制结束时的画面.
            mMovie.draw(canvas, 0, 0);

            if (!mRepeatPlay) {
                return true;
            }

            mMovieStart = 0;
        }

        return !mAutoPlay;
    }

    /**
     * This only turns gray on: false leaves any filter already on the paint. The filter affects
     * movie frames drawn with mPaint, not images drawn by the base class.
     */
    public void setGrayImage(boolean isGray) {

        if (!isGray) {
            return;
        }

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        mPaint.setColorFilter(f);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        mPause = !hasWindowFocus;

        //对播放状态进行恢复
        if (mPause == false) {
            // startPlay restarts from the first frame and turns auto-play on, even if playSetting
            // had turned it off.
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            }, 100);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (runnableGroup != null) {
            LogUtils.debug("morgan", "visibility == " + visibility, new Object[0]);
            // The change can come from an ancestor, so the chain can run each time this view or
            // any ancestor is hidden.
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                runnableGroup.run();
            }
        }
    }

    /**
     * 设置GIF的播放模式
     *
     * @param auto   是否开始即开始播放.
     * @param repeat 循环播放.
     */
    public void playSetting(boolean auto, boolean repeat) {
        mAutoPlay = auto;
        mRepeatPlay = repeat;
    }

    /**
     * 加载GIF资源.
     *
     * @param movie GIF资源.
     */
    public void loadGif(Movie movie) {
        this.setBackgroundColor(0);
        mMovieStart = 0;
        this.mMovie = movie;

        // Movie frames are then drawn on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie != null) {
            try {
                //动画未停止时不调用基类的onDraw(), 继续下一帧画面的绘制.
                if (!drawMovieFrame(canvas)) {
                    invalidate();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return;
        }

        super.onDraw(canvas);
    }

    public void startPlay() {
        mAutoPlay = true;
        mMovieStart = 0;
        invalidate();
    }
}
