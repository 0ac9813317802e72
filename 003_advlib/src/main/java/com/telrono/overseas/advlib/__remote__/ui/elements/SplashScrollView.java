/*
 * Builds the bottom interaction area of a splash screen (a shimmer arc, a hint row and an animated
 * swipe hint) and turns long vertical drags into a ScrollListener callback. dispatchTouchEvent
 * passes every event to a GestureDetector before normal dispatch, so onScroll sees drags even when
 * they start over children. A drag whose total vertical distance exceeds scrollThreshold notifies
 * the listener, at most once per two seconds. onInterceptTouchEvent leaves touches for children
 * only inside the arc below its curved top. buildViews must run before any touch arrives, because
 * it creates the detector that dispatchTouchEvent uses, and it also resets the static start time
 * that reportSwipeClick measures from.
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
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.SwipeEntity;

import java.util.Map;

public class SplashScrollView extends FrameLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = "SplashViewFrameOptimize";
    /**
     * Computed once when the class loads and shared by every instance. Remote config is consulted
     * first and the experiment source is the fallback. A distance of 0 or less, or no entity at
     * all, keeps the default of 50 dp, which is then converted to pixels.
     */
    private static final int scrollThreshold;
    /**
     * Static, so the most recent buildViews call on any instance decides the duration reported by
     * reportSwipeClick.
     */
    private static long startTime;

    static {
        int scrollTrigger = 50;
        SwipeEntity swipeEntity = MtlConfigManager.getInstance().getSwipe();
        if (swipeEntity == null) {
            swipeEntity = ExperimentManager.getInstance().getSwipeEntity();
        }
        if (swipeEntity != null && swipeEntity.distanceY > 0) {
            scrollTrigger = swipeEntity.distanceY;
        }
        scrollThreshold = ScreenUtils.dpToPx(scrollTrigger);
    }

    /**
     * Null until buildViews runs; until then isTouchInside is false and every touch is
     * intercepted.
     */
    ShimmerArcView bottomView;
    private GestureDetector gestureDetector;
    /**
     * Starts at 0, so the first drag past the threshold always clears the two-second cooldown.
     */
    private long lastScrollTime;
    private ScrollListener scrollListener;
    private final boolean swipeEnabled;

    public SplashScrollView(Context context, boolean swipeEnabled) {
        super(context);
        this.swipeEnabled = swipeEnabled;
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Returns whether the raw screen point falls inside bottomView's hit area. It returns false on
     * a null event or before the arc exists.
     */
    private boolean isTouchInside(MotionEvent motionEvent) {
        if (bottomView == null || motionEvent == null) {
            return false;
        }
        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        if (isInsideView(bottomView, x, y)) {
            return true;
        } else if (bottomView != null) {
            return isInsideView(bottomView, x, y);
        } else {
            return false;
        }
    }

    private boolean isInsideView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] viewTopLeft = new int[2];
        view.getLocationOnScreen(viewTopLeft);
        // The top edge is pushed down by ShimmerArcView.arcHeight so the area above the curve does
        // not count as inside. For an arc view whose top is at y = 1800 with an arcHeight of 60,
        // hits start at y = 1860.
        if (new Rect(viewTopLeft[0], viewTopLeft[1] + ShimmerArcView.arcHeight,
                viewTopLeft[0] + view.getWidth(),
                viewTopLeft[1] + view.getHeight()).contains(x, y)) {
            return true;
        }
        return false;
    }


    /**
     * Static, so it can be called without an instance. duration is milliseconds since the last
     * buildViews, and swipeType is passed through unchanged as opt_new_swipe. The event is sent
     * asynchronously as a splash ad event for the given ad id.
     */
    public static void reportSwipeClick(String slotId, String adsId, float yPosition, int swipeType) {
        Map<String, Object> extraParams = new CollectionBuilders.MapBuilder<String, Object>()
                .append("op1", "click_event")
                .append("y", yPosition)
                .append("adslot_id", slotId)
                .append("is_yyy", 6)
                .append("full_click", 0)
                .append("duration", System.currentTimeMillis() - startTime)
                .append("opt_aaid", AppInfo.AAID)
                .append("opt_tuid", AppInfo.TUID)
                .append("opt_new_swipe", swipeType)
                .getMap();
        AsyncNetReporter.reportAdEvent(
                null,
                new NetRequest(adsId, 0),
                "splash",
                extraParams
        );
    }



    /**
     * Children are added in order (arc, hint row, swipe hint), so later ones draw above the 167 dp
     * arc. The hint row sits 50 dp and the swipe hint 100 dp above the bottom, both inside the
     * arc's height.
     */
    public void buildViews(Context context) {
        bottomView = new ShimmerArcView(context);
        LayoutParams arcParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(167f));
        arcParams.gravity = Gravity.BOTTOM;
        addView(bottomView, arcParams);

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int paddingLeft = ScreenUtils.dpToPx(context, 38f);
        int paddingRight = ScreenUtils.dpToPx(context, 18f);
        topLayout.setPadding(
                paddingLeft,
                ScreenUtils.dpToPx(context, 8f),
                paddingRight,
                ScreenUtils.dpToPx(context, 11f)
        );

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        TextView titleText = new ExTextView(context);
        titleText.setTextSize(16);
        titleText.setTextColor(Color.WHITE);
        StringBuilder titleBuilder = new StringBuilder();
        // Only in swipe mode does the row get a leading icon and a title that begins with a
        // conjunction, presenting the tap as an alternative to the gesture the icon shows.
        if (swipeEnabled) {
            ImageView iconView = new ImageView(context);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconLayoutParams.rightMargin = ScreenUtils.dpToPx(context, 8f);
            // 使用ImageLoaderFacade加载ImageView的图片资源
            ImageLoaderFacade.builder()
                    .url("https://cdn.ad-assets.example/nsdk/res/imgstatic/splash_yaoyiyao.png")
                    .scaleType(ImageView.ScaleType.CENTER)
                    .into(iconView);
            topLayout.addView(iconView, iconLayoutParams);
            titleBuilder.append("或");
        }
        titleBuilder.append("点击跳转详情页或第三方应用");
        titleText.setText(titleBuilder.toString());

        titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textLayout.addView(titleText);
        topLayout.addView(textLayout);

        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        textLayoutParams.bottomMargin = ScreenUtils.dpToPx(50f);
        addView(topLayout, textLayoutParams);
        LinearLayout gifLayout = new LinearLayout(context);
        gifLayout.setOrientation(LinearLayout.VERTICAL);
        gifLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ExImageView gifImageView = new ExImageView(context);
        ImageLoaderFacade.builder()
                .url("https://cdn.ad-assets.example/nsdk/res/imgstatic/splash_optmize_scroll.gif")
                .into(gifImageView);
        gifLayout.addView(gifImageView, new LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 15f),
                ScreenUtils.dpToPx(AndroidUtils.getAppContext(), 30f)));
        TextView textView = new TextView(context);
        textView.setText("轻滑试试");
        textView.setTextColor(Color.WHITE);
        gifLayout.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams gifLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gifLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        gifLayoutParams.bottomMargin = ScreenUtils.dpToPx(100f);
        addView(gifLayout, gifLayoutParams);

        // This must come before any touch dispatch: the constructor does not create the detector,
        // and dispatchTouchEvent calls it without a null check.
        initGestureDetector(context);
        startTime = System.currentTimeMillis();
    }


    public interface ScrollListener {
        void onScroll(float yPosition);
    }


    /**
     * The detector's result is ignored, so it observes events without consuming them, and normal
     * dispatch always proceeds.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    /**
     * Touches outside the arc go to this view's onTouchEvent instead of children. The detector
     * still saw them in dispatchTouchEvent, so swipes anywhere are detected.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isTouchInside(ev)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The return value has no effect on dispatch here, because dispatchTouchEvent discards what
     * the detector returns.
     */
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

    /**
     * Measures the total distance from the down event e1 to the current event e2, not the per-step
     * distanceY, and ignores direction. With a threshold of 150 px, a drag from y = 1200 to y =
     * 1000 gives 200 and fires onScroll(200). A further 300 px drag within 2000 ms of that is
     * ignored.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float swipe = Math.abs(e1.getY() - e2.getY());
        if (scrollListener != null && swipe > scrollThreshold && System.currentTimeMillis() - lastScrollTime > 2000L) {
            lastScrollTime = System.currentTimeMillis();
            scrollListener.onScroll(swipe);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Passing null stops callbacks, because onScroll checks for a listener before firing.
     */
    public void setListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Flings are ignored; only the drag distance in onScroll triggers the listener.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}
