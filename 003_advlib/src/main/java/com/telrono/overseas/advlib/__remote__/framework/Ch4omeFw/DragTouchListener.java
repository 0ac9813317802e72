/*
 * Touch listener that acts only when the web layer fits inside the scroll view: it slides the
 * landing view's navigation bar back in on an upward finger move and out on a downward one. Until
 * the finger lifts, it also tells the scroll view's parents not to intercept. It always returns
 * false, so the touched view still handles every event.
 */
package com.telrono.overseas.advlib.__remote__.framework.Ch4omeFw;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

class DragTouchListener implements View.OnTouchListener {
    private int startY;
    final MediaLandingView landingView;
    final NestedScrollView scrollView;
    /**
     * Finger travel since ACTION_DOWN, positive when the finger moves up.
     */
    private int deltaY;
    /**
     * Running total of released moves, never below 0.
     */
    private int offsetY;

    DragTouchListener(MediaLandingView landingView, NestedScrollView scrollView) {
        this.landingView = landingView;
        this.scrollView = scrollView;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // WebView高度 不大于 可视高度
        if (landingView.webLayer.getHeight() <= scrollView.getHeight()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    deltaY = 0;
                    startY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    int moveY = (int) event.getY();
                    deltaY = startY - moveY;
                    // Moves of 10 px or less are ignored. For example, a press at 500 that is now
                    // at 480 gives deltaY 20, which counts as an upward move.
                    if (Math.abs(deltaY) > 10) {
                        if (deltaY > 0) {
                            // 向上滚动
                            if (landingView.naviBar.getAlpha() == 0) {
                                // Only a hidden bar (alpha 0) is shown. It is made opaque, shifted
                                // up by its own height and slid back to 0 over 500 ms.
                                landingView.naviBar.setAlpha(1);
                                landingView.naviBar.setTranslationY(-landingView.naviBar.getHeight());
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(landingView.naviBar, "translationY", landingView.naviBar.getTranslationY(), 0).setDuration(500);
                                objectAnimator.start();
                            }
                        } else {
                            // 向下滚动
                            if (landingView.naviBar.getAlpha() == 1) {
                                // Only a fully opaque bar is hidden, by sliding it up by its own
                                // height over 500 ms; FadeOutListener receives this listener.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(landingView.naviBar, "translationY", landingView.naviBar.getTranslationY(), -landingView.naviBar.getHeight()).setDuration(500);
                                objectAnimator.addListener(new FadeOutListener(this));
                                objectAnimator.start();
                            }

                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                    // On release the last move is added to the running offset, which is then
                    // clamped at 0.
                    offsetY += deltaY;
                    if (offsetY < 0) {
                        offsetY = 0;
                    }
                    break;
                default:
                    break;
            }
            // 抬起时不再阻止父布局拦截
            if (event.getAction() != MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return false;
    }
}
