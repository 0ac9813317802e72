/*
 * Overlay that shows a swipe animation and reports an upward or downward drag to a listener once
 * it passes a configurable distance. initView reads the threshold from ExperimentManager's
 * SwipeEntity, falls back to 150 dp, converts it to pixels once, then builds a 400 dp strip
 * holding a 300 dp image whose touches feed a GestureDetector. onScroll compares vertical travel
 * against that pixel threshold and throttles reports to one per two seconds.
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
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.SwipeEntity;

public class SplashSwipeLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    public   static final String TAG = "SplashSwipeLayout";
    public interface SplashScrollListener {
        void onScroll(float distance);
    }

    private SplashScrollListener listener;
    /**
     * Height in dp of the touch-receiving strip, converted to pixels in initView.
     */
    public  static final int DEFAULT_HEIGHT = 400;
    public void setListener(SplashScrollListener listener) {
        this.listener = listener;
    }

    private GestureDetector gestureDetector;
    private long lastScrollTime;
    /**
     * Holds dp until initView converts it in place; after that it is pixels, so it must not be
     * converted again.
     */
    private int swipeDistance=150;//滑动触发的最小距离


    public SplashSwipeLayout(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        SwipeEntity swipeEntity = ExperimentManager.getInstance().getSwipeEntity();

        if (swipeEntity != null) {
            int distanceY = swipeEntity.distanceY;
            // Zero or negative values from the experiment are treated as unset and keep the 150
            // default.
            if (distanceY > 0) {
                swipeDistance = distanceY;
            }
        }
        LogUtils.info(TAG, "获取到的滑动距离dp：" + swipeDistance);
        swipeDistance = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), swipeDistance);


        LogUtils.info(TAG, "获取到的滑动距离px：" + swipeDistance);

        gestureDetector = new GestureDetector(context, this);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        ExImageView imageView = new ExImageView(context);
        ImageLoaderFacade.builder()
                .url("https://cdn.adserver.example/nsdk/res/imgstatic/splash_swipe.gif")
                .into(imageView);
        int imageViewHeight = ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 300);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageViewHeight));


        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT
                , ScreenUtils.dpToPx(AndroidUtils.getAppContext(), DEFAULT_HEIGHT));
        layoutParams.gravity = Gravity.CENTER;
        addView(linearLayout, layoutParams);

        // The listener covers the whole 400 dp strip, not just the image, and returns true so all
        // MOVE events of a drag reach the detector.
        linearLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });


        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.CENTER;
        // The layout sets its own params to fill its parent; a parent that adds this view with
        // explicit params replaces these.
        setLayoutParams(params2);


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
        LogUtils.info(TAG, "e1.getY() :" + e1.getY() + "  e2.getY():" + e2.getY() + " distanceY:" + distanceY);
        // Direction is ignored, so up and down drags both count. Example: with a 450 px threshold,
        // a drag from y=900 to y=400 gives 500 and fires, while stopping at y=500 gives 400 and
        // does not.
        float yy = Math.abs(e1.getY() - e2.getY());


        // A strict greater-than means travel exactly equal to the threshold does not fire; the
        // two-second gate keeps one long drag from firing repeatedly.
        if (listener != null
                && yy > swipeDistance
                && System.currentTimeMillis() - lastScrollTime > 2000) {
            lastScrollTime = System.currentTimeMillis();
            listener.onScroll(yy);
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
