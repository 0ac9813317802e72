/*
 * Counts down whole seconds on a view's message queue, and a second counts only when the view is
 * shown with at least half of its area on screen. Each tick is posted one second ahead with
 * View.postDelayed, and the running and scheduled flags keep at most one tick pending while start,
 * pause, resume and stop add or remove it. Each counted second hands the new remaining count to
 * the OnTickListener, and rescheduling ends once the count reaches zero.
 */
package com.telrono.overseas.advlib.trdparty.unionset.utils;

import android.graphics.Rect;
import android.view.View;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

public class CountdownHelper {
  protected static final String TAG = "CountdownHelper";
  protected int remainingSeconds;
  private View view;
  private static final int TICK_INTERVAL_MS = 1000;
  private OnTickListener listener;
  private boolean running = false;
  private boolean scheduled = false;
  private Rect visibleRect = new Rect();

  public CountdownHelper(int remainingSeconds, View view) {
    this.remainingSeconds = remainingSeconds;
    this.view = view;
  }

  private void scheduleTick() {
    // The scheduled flag blocks a second post while one is pending, so calling resume twice does
    // not double the tick rate.
    if (view == null || !running || scheduled) {
      return;
    }
    if (remainingSeconds > 0) {
      view.postDelayed(tickRunnable, 1000);
      scheduled = true;
    } else {
      // With no seconds left, including a starting count of zero or below, the countdown ends here
      // without ever calling the listener.
      running = false;
    }
  }

  public interface OnTickListener {
    void onTick(int remainingSeconds);
  }

  private final Runnable tickRunnable =
      new Runnable() {
        @Override
        public void run() {
          LogUtils.debug(TAG, "onTick.. " + remainingSeconds);

          // Cleared first so the scheduleTick call below is allowed to post the next tick.
          scheduled = false;
          // A second in which the view is hidden is not counted, but ticks keep repeating, so
          // counting picks up again once the view shows.
          if (isViewVisible()) {
            remainingSeconds--;

            if (null != listener) {
              listener.onTick(remainingSeconds);
            }
          }

          scheduleTick();
        }
      };

  private boolean isViewVisible() {
    if (view == null) {
      return false;
    }
    if (!view.isShown()) {
      return false;
    }

    // 获取View的局部可见矩形
    if (!view.getLocalVisibleRect(visibleRect)) {
      return false;
    }

    // 计算可见区域面积
    int visibleArea = visibleRect.width() * visibleRect.height();
    // Example: a 100x200 view with a 100x100 part visible gives 10000 >= 20000 * 0.5, so it counts
    // as visible.
    int totalArea = view.getWidth() * view.getHeight();

    // 只有当可见面积大于等于总面积的一半时才算可见
    return visibleArea >= totalArea * 0.5;
  }

  public void start() {
    running = true;
    if (view != null) {
      // Dropping any pending tick before rescheduling keeps a repeated start from running two
      // chains of ticks.
      view.removeCallbacks(tickRunnable);
    }
    scheduled = false;
    scheduleTick();
    LogUtils.debug(TAG, "startCountdown.. " + remainingSeconds);
  }

  public void stop() {
    remainingSeconds = 0;
    if (view != null) {
      view.removeCallbacks(tickRunnable);
    }
    // With the view gone, a later start or resume posts nothing, so a stopped helper cannot be
    // restarted.
    view = null;
    listener = null;
    running = false;
    scheduled = false;
    LogUtils.debug(TAG, "stopCountdown.. " + remainingSeconds);
  }

  public void pause() {
    if (view != null) {
      view.removeCallbacks(tickRunnable);
    }
    running = false;
    scheduled = false;
    LogUtils.debug(TAG, "pauseCountdown.. " + remainingSeconds);
  }

  public void resume() {
    running = true;
    scheduleTick();
    LogUtils.debug(TAG, "resumeCountdown.. " + remainingSeconds);
  }

  public void setListener(OnTickListener listener) {
    this.listener = listener;
  }

  public boolean isRunning() {
    return running;
  }
}
