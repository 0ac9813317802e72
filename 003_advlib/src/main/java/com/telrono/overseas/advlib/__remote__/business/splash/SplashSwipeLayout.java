/*
 * Builds a full-screen splash overlay that shows an animated swipe hint image, plus a close
 * caption when asked for, and turns a long enough vertical drag into a callback. Touches on the
 * inner band go to a GestureDetector whose only acting hook is onScroll. onScroll measures the
 * drag from the down point against a distance fixed once per process, and accepts at most one
 * trigger every two seconds. When the caption is shown it sends a cancel report, then calls the
 * SwipeListener, which must already be set or swipes are ignored.
 */
package com.telrono.overseas.advlib.__remote__.business.splash;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.helper.util.Background;
import com.telrono.overseas.advlib.__remote__.ui.elements.ExImageView;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;
import com.telrono.overseas.advlib.trdparty.unionset.network.ExperimentManager;
import com.telrono.overseas.advlib.trdparty.unionset.network.SwipeEntity;

import java.util.Map;

public class SplashSwipeLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    private GestureDetector gestureDetector;
    private SwipeListener listener;
    public static final String TAG = "SplashSwipeLayout";
    public static final int DEFAULT_HEIGHT_DP=400;
    /**
     * Threshold in pixels, set once when the class loads, so later config changes do not reach any
     * layout in the same process.
     */
    private static final int swipeDistance;
    /**
     * Wall-clock time of the last accepted swipe; it starts at zero, so the first qualifying swipe
     * passes the two-second gap.
     */
    private long lastTriggerTime;
    private final boolean showCloseHint;
    private final String slotId;
    static {
        SwipeEntity swipeEntity = MtlConfigManager.getInstance().getSwipe();
        if (swipeEntity==null)swipeEntity = ExperimentManager.getInstance().getSwipeEntity();
        // Remote config is tried first, then the experiment entity; a missing entity or a
        // distanceY of zero or less falls back to 150 dp, e.g. distanceY 0 gives 150 and distanceY
        // 220 gives 220, before conversion to pixels.
        int distance = swipeEntity!=null&&swipeEntity.distanceY > 0?swipeEntity.distanceY:150;
        swipeDistance = ScreenUtils.dpToPx(distance);
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public SplashSwipeLayout(Context context, String slotId, boolean showCloseHint) {
        super(context);
        this.showCloseHint =showCloseHint;
        this.slotId = slotId;
        init(context);
    }

    protected void init(Context context) {
        gestureDetector = new GestureDetector(context,this);
        // Inner band holding the hint image and caption; only this band listens for touches, so
        // drags outside its 400 dp height are not detected.
        FrameLayout swipeFrameLayout= new FrameLayout(context);

        String url = "https://cdn.adassets.example/nsdk/res/imgstatic/splash_swipe.gif";
        ExImageView swipeImg = new ExImageView(context);
        if (showCloseHint) {
            url = "https://cdn.adassets.example/nsdk/res/imgstatic/splash_swipe_close.gif";
            TextView closeText = new TextView(context);
            closeText.setText("关闭摇一摇广告");
            closeText.setTextColor(Color.WHITE);
            closeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f);
            // The caption sits centered at the top of the band; the very large corner radius gives
            // its translucent background fully rounded ends.
            FrameLayout.LayoutParams t = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeText.setPadding(ScreenUtils.dpToPx(10f),ScreenUtils.dpToPx(5f),ScreenUtils.dpToPx(10f),ScreenUtils.dpToPx(5f));
            ViewCompat.setBackground(closeText,
                    Background.build().radius(ScreenUtils.dpToPx(context,1000f)).
                            color(Color.parseColor("#33000000")).createBackground());
            t.leftMargin = ScreenUtils.dpToPx(10f);
            t.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
            swipeFrameLayout.addView(closeText,t);
        }

        //Gif 加载至ImageView
        ImageLoaderFacade.builder().
                url(url)
                .into(swipeImg);
        FrameLayout.LayoutParams imgLp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dpToPx(AndroidUtils.getAppContext(),300f));
        swipeFrameLayout.addView(swipeImg,imgLp);
        FrameLayout.LayoutParams swipeFLp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dpToPx(AndroidUtils.getAppContext(),(float) DEFAULT_HEIGHT_DP));
        swipeFLp.gravity = Gravity.CENTER;
        addView(swipeFrameLayout,swipeFLp);
        // Returning true claims the whole gesture, so the band keeps getting move events and the
        // detector can report scrolls even though onDown returns false.
        swipeFrameLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Fill-parent params are set on the layout itself, so a parent that adds it without its
        // own params lets it cover that parent, with the band centered.
        setLayoutParams(lp);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
        // The first event is the gesture's down event, so this is the total vertical travel so
        // far, up or down; e.g. with a 450 px threshold it fires once the finger is over 450 px
        // from where it touched down.
        float distanceY = Math.abs(motionEvent.getY() - motionEvent2.getY());
        // All three must hold: a listener is set, the travel exceeds the threshold, and over 2000
        // ms have passed since the last trigger; otherwise the scroll is left unconsumed.
        if (listener!=null&&distanceY> swipeDistance && System.currentTimeMillis()-lastTriggerTime>2000){
            // The time is stamped before the callback, so further move events of the same drag
            // within two seconds cannot fire it again.
            lastTriggerTime = System.currentTimeMillis();
            if (showCloseHint)
                reportCancel();
            listener.onScroll(distanceY);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface SwipeListener{
        void onScroll(float distance);
    }

    /**
     * The gaid and OS version go out under the opt_aaid and opt_tuid keys as they stand. A
     * null context is passed to the reporter.
     */
    protected void reportCancel(){
        Map<String , String> params = new CollectionBuilders.MapBuilder<String,String>()
                .append("op1", "cancel")
                .append("opt_aaid", AdStateHolder.gaid)
                .append("opt_tuid",  AdStateHolder.osVersion)
                .getMap();
        // Sent under the splash event type with this layout's slot id and 0 as the second
        // NetRequest value.
        AsyncNetReporter.reportAdEvent(null,new NetRequest(slotId,0),"splash", params);
    }
}
