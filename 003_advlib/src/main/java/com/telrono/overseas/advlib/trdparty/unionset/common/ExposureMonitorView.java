package com.telrono.overseas.advlib.trdparty.unionset.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A container that tells once when it is first on screen: attached, visible and with a visible
 * area. Ad views are put in it so their impression is counted when the user can see them.
 */
public class ExposureMonitorView extends FrameLayout {

    public interface ExposureListener {
        void onExposed();
    }

    private static final long CHECK_INTERVAL_MS = 200;

    private ExposureListener listener;
    private boolean exposed;
    private boolean attached;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkExposure();
        }
    };

    public ExposureMonitorView(Context context) {
        this(context, null);
    }

    public ExposureMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExposureListener(ExposureListener listener) {
        this.listener = listener;
    }

    public boolean isExposed() {
        return exposed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        post(checkTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(checkTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && attached && !exposed) {
            removeCallbacks(checkTask);
            post(checkTask);
        }
    }

    private void checkExposure() {
        if (exposed || !attached) {
            return;
        }
        Rect rect = new Rect();
        if (isShown() && getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0) {
            exposed = true;
            ExposureListener l = listener;
            if (l != null) {
                l.onExposed();
            }
            return;
        }
        postDelayed(checkTask, CHECK_INTERVAL_MS);
    }
}
