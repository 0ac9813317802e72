/*
 * Keeps a wrapped banner view in a frame and, while the frame is judged on screen, asks for a new
 * ad every refresh interval by posting a self-rescheduling runnable to the shared business
 * handler. Window focus changes and posted view visibility changes both go through updateRefresh,
 * which starts or stops that runnable. Window hiding and detaching only stop it. startRefresh and
 * stopRefresh both remove the pending runnable first, so at most one copy is queued at a time.
 */
package com.telrono.overseas.advlib.__remote__.ui.banner;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.framework.config.MtlConfigManager;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.ViewUtils;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.core.AdRequestParam;
import com.telrono.overseas.advlib.trdparty.unionset.network.MultiNetUtils;

public class BannerRefreshLayout extends FrameLayout {
    private static final String TAG = "ADBannerRefreshMonitorV";
    private final AdRequestParam adRequestParam;
    private int refreshIntervalSeconds;


    public BannerRefreshLayout(@NonNull Context context, AdRequestParam adRequestParam, View view) {
        super(context);
        this.adRequestParam = adRequestParam;
        // A non-positive configured value falls back to 30 seconds, so the interval is always
        // positive and refreshRunnable always reposts itself.
        this.refreshIntervalSeconds = MtlConfigManager.getInstance().getBannerRefreshTime();
        if (refreshIntervalSeconds <= 0) {
            refreshIntervalSeconds = 30;
        }

        this.addView(view);



    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        updateRefresh(hasWindowFocus);
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // View.VISIBLE is 0, so any other value stops refreshing. Restarting then waits for a
        // focus or view visibility event.
        if (visibility != 0) {
            stopRefresh();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean isVisible = visibility == View.VISIBLE;
        // Posting moves the check out of the visibility callback into a later message on this
        // view's queue.
        this.post(new VisibilityRunnable(isVisible));

    }

    @Override
    public void addView(View child) {
        // The child is added at wrap-content size, and this frame also replaces its own layout
        // params with wrap-content ones.
        this.addView(child, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    protected void stopRefresh() {
        LogUtils.info(TAG, "移除监听");
        // Only this instance's runnable is removed from the shared handler, so other posted work
        // is left alone.
        ThreadUtils.getBusinessHandler().removeCallbacks(refreshRunnable);

    }


    public void updateRefresh(boolean windowVisibility) {
        // A global rect with left and top both 0 counts as not shown, so a banner sitting exactly
        // at the top-left corner never starts refreshing.
        this.getGlobalVisibleRect(globalRect);
        boolean visibleUpTree = ViewUtils.isVisibleUpTree(this);
        if (windowVisibility
                && visibleUpTree
                && !(globalRect.left == 0 && globalRect.top == 0) &&
                isVisibleEnough()
        ) {
            startRefresh();
        } else {
            stopRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRefresh();
    }


    public void startRefresh() {
        LogUtils.info(TAG, "注册监听");

        // Removing first means repeated starts restart the countdown instead of stacking
        // runnables. With 30 seconds, a start at 0s and another at 20s gives one request at 50s.
        ThreadUtils.getBusinessHandler().removeCallbacks(refreshRunnable);
        ThreadUtils.getBusinessHandler().postDelayed(refreshRunnable, refreshIntervalSeconds * 1000L);
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The request is made on each tick, and the runnable then requeues itself until
            // stopRefresh removes it.
            MultiNetUtils.requestAd(adRequestParam);

            if (refreshIntervalSeconds > 0) {//用永远为真的表达式 刷新线程
                ThreadUtils.getBusinessHandler().postDelayed(this, refreshIntervalSeconds * 1000L);
            }
        }
    };


    protected boolean isVisibleEnough() {

        Rect rect = new Rect();
        this.getLocalVisibleRect(rect);
        // At least half the height must be locally visible. With a height of 100 and a visible
        // rect from 40 to 100, 60 ≥ 50 passes.
        return rect.bottom >= 0 && rect.top >= 0 && rect.bottom - rect.top >= this.getHeight() * 0.5;

    }

    /**
     * Reused by updateRefresh on every call instead of allocating a new rect.
     */
    protected Rect globalRect = new Rect();


    /**
     * Captures the visibility value at the time of the event, so the posted check uses that value
     * rather than re-reading it later.
     */
    private class VisibilityRunnable implements Runnable {

        boolean visible;

        public VisibilityRunnable(boolean isVisible) {


            visible = isVisible;
        }

        @Override
        public void run() {
            updateRefresh(visible);
        }
    }


}
