/*
 * A swipe area for a splash screen that reports a vertical drag once it passes a configured
 * distance. The constructor builds the layout at once. It reads the distance from
 * BiddingConfigManager, or uses a 150dp default, and converts it to px. It then adds a 400dp
 * full-width band, centred, holding an animated gif. Only touches on that band are fed to the
 * GestureDetector. onScroll calls the listener at most once per 2000ms.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements.twist;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrono.overseas.advlib.__remote__.core.proto.utils.ContextHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoader;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;
import com.telrono.overseas.advlib.__remote__.utils.AdxLog;
import com.telrono.overseas.advlib.trdparty.unionset.network.BiddingConfigManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.SwipeEntity;

//扭动的layout

public class SplashSwipeLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    public static final String TAG = "SplashSwipeLayout";
    private ScrollListener listener;
    /**
     * Time the listener was last called. It starts at 0, so the first qualifying drag is never
     * held back.
     */
    private long lastScrollTime;

    public static final int SWIPE_HEIGHT_DP = 400;//滑动高度
    private GestureDetector gestureDetector;

    /**
     * Holds dp until buildLayout converts it in place to px, so after construction it is px.
     */
    private int swipeDistance = 150;//默认为150dp，之后换算为px

    public SplashSwipeLayout(Context context) {
        super(context);
        buildLayout(context);
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }


    protected void buildLayout(Context context) {
        //从config中获取上滑距离
        SwipeEntity swipeConfig = BiddingConfigManager.getInstance().getSwipeConfig();
        // Only a positive config distance replaces the default. For example, distanceY 120 at
        // density 2.75 becomes 330px below, while 0 or a missing config keeps 150dp.
        if (swipeConfig != null && swipeConfig.distanceY > 0) {
            swipeDistance = swipeConfig.distanceY; //用config中的距离替代默认距离
        }
        AdxLog.info("SplashSwipeLayout", "获取到的滑动距离dp：" + swipeDistance);
        swipeDistance = ScreenUtils.dpToPx(ContextHolder.getContext(), swipeDistance);
        AdxLog.info("SplashSwipeLayout", "获取到的滑动距离px：" + swipeDistance);

        gestureDetector = new GestureDetector(context, this);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ExImageView gifView = new ExImageView(context);
        ImageLoader.getInstance()
                .url("https://cdn.adseye.com/nsdk/res/imgstatic/splash_swipe.gif")
                .into(gifView);
        int gifHeight = ScreenUtils.dpToPx(ContextHolder.getContext(), 300.0F);
        linearLayout.addView(gifView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, gifHeight));


        // Touches outside this centred 400dp band never reach the gesture detector.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(ContextHolder.getContext(), 400.0F));
        layoutParams.gravity = Gravity.CENTER;
        addView(linearLayout, layoutParams);


        linearLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true claims the down event, so the band keeps receiving the move
                // events that the detector needs. Without it, onDown returning false would not
                // hold the gesture.
                return true; // 消耗事件
            }
        });

        LayoutParams rootLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayoutParams.gravity = Gravity.CENTER;

        // Sets match-parent params on itself; a parent that adds it with other params replaces
        // these.
        setLayoutParams(rootLayoutParams);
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
        AdxLog.info("SplashSwipeLayout", "e1.getY() :" + e1.getY() + "  e2.getY():" + e2.getY() + " distanceY:" + distanceY);
        // The drag's absolute vertical distance from its down point must exceed swipeDistance in
        // px. The listener is then called at most once per 2000ms, and true is returned only on
        // that call.
        float swipeY = Math.abs(e1.getY() - e2.getY());
        if (listener != null && swipeY > swipeDistance && System.currentTimeMillis() - lastScrollTime > 2000) {// 重复上报不生效
            lastScrollTime = System.currentTimeMillis();
            listener.onScroll(swipeY);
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

    public interface ScrollListener {
        void onScroll(float scrollDistance);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
