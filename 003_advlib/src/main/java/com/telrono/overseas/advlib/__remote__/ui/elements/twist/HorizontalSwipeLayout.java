/*
 * Shows a swipe-hint animation in the center of a frame and reports a sideways drag on it to a
 * listener. Touches on the image feed a GestureDetector whose only acting callback is onScroll,
 * which measures horizontal travel from the gesture's first touch and fires the listener at most
 * once every two seconds. The listener must be set with setListener before a drag, otherwise the
 * drag is ignored.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

public class HorizontalSwipeLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    /**
     * Threshold in raw pixels, not converted from dp, so it is a shorter physical distance on
     * denser screens.
     */
    static final float MIN_SCROLL_DISTANCE = 50F;

    public HorizontalSwipeLayout(Context context) {
        super(context);
        initView(context);
    }

    public interface HorizontalScrollListener {
        /**
         * Receives the absolute horizontal travel in pixels, despite the parameter name.
         */
        void onScroll(float y_cor);
    }

    private HorizontalScrollListener listener;

    public void setListener(HorizontalScrollListener listener) {
        this.listener = listener;
    }

    private GestureDetector gestureDetector;
    /**
     * Time of the last reported swipe; starting at 0 means the first qualifying drag always passes
     * the two-second gate.
     */
    private long lastScrollTime;

    protected void initView(Context context) {
        LogUtils.info("NewInciteVideoLayout", "进入新版激励视频滑动界面");
        gestureDetector = new GestureDetector(context, this);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        ExImageView imageView = new ExImageView(context);
        ImageLoaderFacade.builder()
                .url("https://cdn.adserver.example/nsdk/res/imgstatic/newincitevideo_swipe.gif")
                .into(imageView);
        int imageViewWidth = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), (float) 269);
        int imageViewHeight = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), (float) 74);
        // Returning true claims the whole touch stream for the image, so the detector sees the
        // MOVE events it needs for onScroll even though onDown returns false.
        imageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(linearLayout, layoutParams);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        LogUtils.info("swipe:onScroll", "e1.getX() :" + e1.getX() + "  e2.getX():" + e2.getX() + " distanceX:" + distanceX);
        // Distance is measured from the initial DOWN point, not per step: a drag from x=100 to
        // x=180 gives 80, which clears the 50 px threshold.
        float xy = Math.abs(e1.getX() - e2.getX());
        // onScroll fires many times during one drag; the two-second gate turns a continuous drag
        // into a single callback unless it lasts longer than two seconds.
        if (listener != null && xy > MIN_SCROLL_DISTANCE && System.currentTimeMillis() - lastScrollTime > 2000) {
            lastScrollTime = System.currentTimeMillis();
            listener.onScroll(xy);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
