/*
 * Counts seconds in which a view is at least half on screen, by posting a runnable to that view
 * every second. start binds the view and begins posting. pause and resume cancel or restart the
 * posting but keep the count. stop cancels the posting, zeroes the count and drops both the view
 * and the listener. The active and scheduled flags gate scheduleTick, which posts nothing while
 * inactive or while a callback is already marked as posted.
 */
package com.telrono.overseas.advlib.__remote__.ui.refresh;

import android.graphics.Rect;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

public class TimerHelper {

    protected static final String TAG = "TimerHelper";
    /**
     * Only visible ticks add to this; it goes to the listener and is reset only by stop.
     */
    protected int tickCount = 0;
    private static final int TICK_INTERVAL_MS = 1000;

    private boolean active = false;  // whether ticking is active
    private boolean scheduled = false; //whether we scheduled the callback

    private TickListener tickListener;

    private View target;

    private Rect visibleRect = new Rect();

    private void scheduleTick() {
        // The scheduled check keeps a resume during a pending tick from posting a second callback.
        if (target == null || !active || scheduled) return;

        target.postDelayed(tickRunnable, TICK_INTERVAL_MS);
        scheduled = true;
    }

    private final Runnable tickRunnable = () -> {
        LogUtils.debug(TAG, "onTick.. " + tickCount);
        // Cleared first so the scheduleTick call at the end of this run is allowed to post.
        scheduled = false;

        //count only while at least half of the view is visible
        if (isViewVisible()) {
            tickCount++;
            if (null != tickListener) {
                tickListener.onTick(tickCount);
            }
        }

        //schedule the next tick.
        scheduleTick();
    };

    private boolean isViewVisible() {
        if (target == null) return false;
        if (!target.isShown()) return false;
        // getLocalVisibleRect returns false when nothing of the view is visible, and otherwise
        // fills visibleRect with the visible part.
        if (!target.getLocalVisibleRect(visibleRect)) return false;

        long adAreaSize = target.getWidth() * target.getHeight();
        long visibleSize = visibleRect.width() * visibleRect.height();
        // Example: a 300x250 view needs 37500 visible pixels, so 300x125 counts and 300x124
        // (37200) does not.
        return visibleSize >= adAreaSize * 0.5;
    }

    public void start(View target) {
        this.target = target;
        active = true;
        scheduled = false;
        scheduleTick();//start tick
        LogUtils.debug(TAG, "startCountdown.. " + tickCount);
    }

    public void stop() {
        tickCount = 0;
        if (target != null) target.removeCallbacks(tickRunnable);
        target = null;
        // With the listener gone, the owner has to set it again before the next start, as
        // RefreshMonitorView does on attach.
        tickListener = null;
        active = false;
        scheduled = false;
        LogUtils.debug(TAG, "stopCountdown.. " + tickCount);
    }

    public void pause() {
        if (target != null) {
            target.removeCallbacks(tickRunnable);
        }

        // target and tickCount are kept, so resume continues the same count.
        active = false;
        scheduled = false;
        LogUtils.debug(TAG, "pauseCountdown.. " + tickCount);
    }

    public void resume() {
        // On a timer that was never started or was stopped, this sets active but posts nothing,
        // because target is null.
        active = true;
        scheduleTick();
        LogUtils.debug(TAG, "resumeCountdown.. " + tickCount);
    }

    public void setTickListener(TickListener listener) {
        tickListener = listener;
    }

    public boolean isActive() {
        return active;
    }

    public interface TickListener {
        void onTick(int time);
    }
}
