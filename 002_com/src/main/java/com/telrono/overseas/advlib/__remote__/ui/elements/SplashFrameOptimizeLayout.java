/*
 * Shows a full-screen splash overlay and reports vertical swipes on it. The overlay has a bottom
 * panel, a row of text with an optional shake icon, and an animated swipe hint. Every touch event
 * goes to a GestureDetector before normal dispatch. onScroll calls the ScrollListener when a
 * drag's vertical distance passes a config-derived threshold, at most once per 2000ms.
 * onInterceptTouchEvent lets touches reach children only inside the bottom panel's area.
 * buildLayout must be called after construction, because it creates the detector and sets the
 * static start time that reportSwipeClick measures duration from.
 */
package com.telrono.overseas.advlib.__remote__.ui.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AppInfo;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ContextHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoader;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.trdparty.unionset.network.BiddingConfigManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.SwipeEntity;

import java.util.Map;

public class SplashFrameOptimizeLayout extends FrameLayout implements GestureDetector.OnGestureListener {
    private static final String TAG = "SplashViewFrameOptimize";
    /**
     * Vertical distance in px that a drag must exceed in onScroll. The static block below computes
     * it once, when the class loads, so config read later does not change it.
     */
    private static final int scrollThreshold;
    SplashBottomView bottomView;
    private ScrollListener listener;
    /**
     * Time the listener was last called. It starts at 0, so the first drag past the threshold
     * always passes the 2000ms check.
     */
    private long lastScrollTime;
    // 是否展示摇一摇引导图标
    private final boolean showShakeHint;

    static {
        // The swipe config comes from MtlConfigManager first, then BiddingConfigManager. A missing
        // entry or a non-positive distanceY falls back to 50dp; at density 3 that is 150px.
        int def;
        // 显式滑动逻辑
        SwipeEntity splashStyleEntity = MtlConfigManager.getInstance().getSwipe();
        if (splashStyleEntity == null) {
            splashStyleEntity = BiddingConfigManager.getInstance().getSwipeConfig();
        }
        if (splashStyleEntity == null || splashStyleEntity.distanceY <= 0) {
            def = 50;
        } else {
            def = splashStyleEntity.distanceY;
        }
        scrollThreshold = ScreenUtils.dpToPx(def);
    }


    public SplashFrameOptimizeLayout(Context context, boolean showShakeHint) {
        super(context);
        this.showShakeHint = showShakeHint;
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Tests the raw screen point of the touch against bottomView's on-screen box. It returns false
     * when bottomView is not built yet or the event is null, which makes onInterceptTouchEvent
     * intercept.
     */
    private boolean isTouchOnHint(MotionEvent event) {
        if (bottomView != null && event != null) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            if (isPointInView(bottomView, x, y)) {
                return true;
            }
            if (bottomView != null) {
                return isPointInView(bottomView, x, y);
            }
        }
        return false;
    }

    /**
     * Builds the view's rectangle from getLocationOnScreen, which uses the same screen coordinates
     * as getRawX and getRawY. The top edge is pushed down by SplashBottomView.TOP_OFFSET, so a
     * strip at the top does not count. For example, a view at screen y 1800 with height 500
     * accepts y from 1800 + TOP_OFFSET up to, but not including, 2300, because Rect.contains
     * excludes the bottom edge.
     */
    private boolean isPointInView(View targetView, int x, int y) {
        if (targetView == null) {
            return false;
        }
        int[] locations = new int[2];
        targetView.getLocationOnScreen(locations);
        int left, top, right, bottom;
        left = locations[0];
        top = locations[1] + SplashBottomView.TOP_OFFSET;
        right = left + targetView.getWidth();
        bottom = locations[1] + targetView.getHeight();
        Rect rect = new Rect(left, top, right, bottom);
        if (rect.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Sends a splash click event for a swipe to swipeUrl through AsyncNetReporter. duration is
     * measured from the static startTime, so it counts from the latest buildLayout call on any
     * instance.
     */
    public static void reportSwipeClick(String adSlotId, String swipeUrl, float y, int ops) {
        Map<String, Object> map = new CollectionBuilders.MapBuilder<String, Object>()
                .append("op1", "click_event")
                .append("y", y)
                .append("adslot_id", adSlotId)
                .append("is_yyy", 6)
                .append("full_click", 0)
                .append("duration", System.currentTimeMillis() - startTime)
                .append("opt_aaid", AppInfo.AAID)
                .append("opt_tuid", AppInfo.TUID)
                .append("opt_new_swipe", ops)
                .getMap();
        AsyncNetReporter.reportAdEvent(null, new NetRequest(swipeUrl, 0), "splash", map);
    }

    private GestureDetector gestureDetector;
    /**
     * Static, so all instances share it; only buildLayout writes it.
     */
    private static long startTime;

    /**
     * Must run once after construction and before any touch arrives. It adds the children and
     * creates gestureDetector, which dispatchTouchEvent uses without a null check. Children are
     * added in the order bottom panel, text row, swipe hint, so later ones draw on top where they
     * overlap.
     */
    public void buildLayout(Context context) {
        // 底部文案
        bottomView = new SplashBottomView(context);
        // The bottom panel is full width and 167dp tall, pinned to the bottom. Its area is the
        // only place where touches get through to children.
        FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(167.0F));
        textParam.gravity = Gravity.BOTTOM;
        addView(bottomView, textParam);

        // 字符串
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.HORIZONTAL);
        group.setGravity(Gravity.CENTER_HORIZONTAL);

        int leftPadding = ScreenUtils.dpToPx(context, 38.0F);
        int rightPadding = ScreenUtils.dpToPx(context, 18.0F);
        StringBuilder sb = new StringBuilder();
        group.setPadding(leftPadding, ScreenUtils.dpToPx(context, 8.0F), rightPadding, ScreenUtils.dpToPx(context, 11.0F));
        LinearLayout textGroup = new LinearLayout(context);
        textGroup.setOrientation(LinearLayout.VERTICAL);
        textGroup.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));

        ExTextView descView = new ExTextView(context);
        descView.setTextSize(16);
        descView.setTextColor(Color.WHITE);

        // With the shake hint on, an icon goes left of the text and "或" is prefixed to the text.
        // Without it, only the tap text is shown.
        if (showShakeHint) {
            ImageView shakeIcon = new ImageView(context);
            LinearLayout.LayoutParams shakeIconLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            shakeIconLp.rightMargin = ScreenUtils.dpToPx(context, 8.0F);
            ImageLoader.getInstance().url("https://cdn.adseye.com/nsdk/res/imgstatic/splash_yaoyiyao.png").scaleType(ImageView.ScaleType.CENTER).into(shakeIcon);
            group.addView(shakeIcon, shakeIconLp);
            sb.append("或");
        }
        sb.append("点击跳转详情页或第三方应用");
        descView.setText(sb.toString());
        descView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        textGroup.addView(descView);
        group.addView(textGroup);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-2, -2);

        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The text row sits 50dp above the bottom edge and the swipe hint 100dp above it, so the
        // swipe hint appears above the row.
        flp.bottomMargin = ScreenUtils.dpToPx(50.0F);
        addView(group, flp);

        // 滑动试试
        LinearLayout swipeHintLy = new LinearLayout(context);
        swipeHintLy.setOrientation(LinearLayout.VERTICAL);
        swipeHintLy.setGravity(Gravity.CENTER_HORIZONTAL);


        ExImageView gif = new ExImageView(context);
        ImageLoader.getInstance()
                .url("https://cdn.adseye.com/nsdk/res/imgstatic/splash_optmize_scroll.gif")
                .into(gif);
        // The gif is fixed at 15dp by 30dp, and these sizes use ContextHolder's context rather
        // than the one passed in.
        swipeHintLy.addView(gif, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(ContextHolder.getContext(), 15.0F), ScreenUtils.dpToPx(ContextHolder.getContext(), 30.0F)));

        TextView swipeHint = new TextView(context);
        swipeHint.setText("轻滑试试");
        swipeHint.setTextColor(Color.WHITE);

        swipeHintLy.addView(swipeHint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(-2, -2);
        flp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        flp2.bottomMargin = ScreenUtils.dpToPx(100.0F);
        addView(swipeHintLy, flp2);

        // 滑动上报
        initGestureDetector(context);
        // Sets the start point for the duration field in reportSwipeClick.
        startTime = System.currentTimeMillis();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isTouchOnHint(ev);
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
        float swipeY = Math.abs(e1.getY() - e2.getY());
        if (listener != null && swipeY > scrollThreshold && System.currentTimeMillis() - lastScrollTime > 2000) {// 重复上报不生效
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

    /**
     * While no listener is set, onScroll never reports.
     */
    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

}
