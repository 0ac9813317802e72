package com.telrono.overseas.advlib.__remote__.ui.incite.feedexpree;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Transparent strip laid over the landing page (in its own window) that takes the taps falling on
 * it. At the end of each tap the listener learns whether the finger was lifted inside the strip.
 */
public class ClickInterceptLayout extends FrameLayout {

    public interface ClickAreaListener {
        void isInClickArea(boolean inArea, View view);
    }

    private final ClickAreaListener listener;

    public ClickInterceptLayout(Context context, ClickAreaListener listener) {
        super(context);
        this.listener = listener;
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            float x = event.getX();
            float y = event.getY();
            boolean inArea = x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight();
            listener.isInClickArea(inArea, this);
        }
        return true;
    }
}
