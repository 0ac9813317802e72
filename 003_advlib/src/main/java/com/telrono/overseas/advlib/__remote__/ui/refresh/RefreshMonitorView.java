/*
 * Holds one banner in a FrameLayout and runs a TimerHelper from this view's window lifecycle. The
 * timer starts on attach and stops on detach. In between, it pauses or resumes as window focus and
 * this view's visibility change. Each tick goes to whatever callback setCallback last stored.
 */
package com.telrono.overseas.advlib.__remote__.ui.refresh;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RefreshMonitorView extends FrameLayout {
    private static final String TAG = "RefreshMonitorView";

    private TimerHelper timer;

    protected Rect visibleBounds = new Rect();

    private TimerHelper.TickListener tickCallback;

    /**
     * The target goes through the overridden addView, so a null target is skipped and both it and
     * this wrapper get wrap_content params.
     */
    public RefreshMonitorView(Context context, View target) {
        super(context);
        addView(target);
        timer = new TimerHelper();
        bindTimer();
    }

    /**
     * Hands the timer its listener, which its stop at each detach drops. tickCallback is read on
     * every tick, so setCallback may be called before or after attach.
     */
    private void bindTimer() {
        timer.setTickListener(new TimerHelper.TickListener() {
            @Override
            public void onTick(int tick) {
                if (null != tickCallback) {
                    tickCallback.onTick(tick);
                }

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Focus and visibility drive the same timer, so the last change wins: losing focus
            // pauses ticking even while the view is still visible.
            timer.resume();
        } else {
            timer.pause();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            timer.resume();
        } else {
            timer.pause();
        }
    }

    @Override
    public void addView(View child) {
        if (child == null) {
            System.err.println("RefreshMonitorView addView banner is null");
            return;
        }
        addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The wrapper's own params are replaced with wrap_content each time a child is added this
        // way.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding before start lets a view that is detached and attached again keep reaching its
        // callback.
        bindTimer();
        timer.start(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop also zeroes the count, so a re-attached view starts a fresh interval.
        timer.stop();
    }

    public void setCallback(TimerHelper.TickListener listener) {
        tickCallback = listener;
    }

}
