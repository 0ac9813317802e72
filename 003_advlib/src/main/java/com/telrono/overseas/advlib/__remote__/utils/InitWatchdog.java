/*
 * Polls a readiness check on a fixed interval and reports success or timeout at most once per
 * instance. Each check is one Runnable kept in pendingCheck and reposted with postDelayed on the
 * handler from ThreadUtils.getBusinessHandler, so checks and callbacks run on that handler's
 * thread. The state only moves forward from NEW to RUNNING to FINISHED. A start method claims NEW,
 * and markFinished, reached from success, timeout or cancel, lets only its first caller win and
 * removes the pending post. Nothing resets the state, so an instance runs only once.
 */
package com.telrono.overseas.advlib.__remote__.utils;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class InitWatchdog {
    private static final String TAG = "SdkInitWatchdog";

    public interface InitializedChecker {
        boolean isInitialized();
    }

    public interface Callback {
        void onSuccess();

        void onTimeout();
    }

    public interface TimeoutListener {
        void onTimeout();
    }

    /**
     * FINISHED is terminal, and cancel can jump straight from NEW to FINISHED, after which both
     * start methods refuse to run.
     */
    private enum State {
        NEW, RUNNING, FINISHED
    }

    private final String             name;
    private final int                maxChecks;
    private final long               intervalMillis;
    private final AtomicInteger      checkCount    = new AtomicInteger(0);
    private final AtomicReference<State> state     = new AtomicReference<>(State.NEW);
    /**
     * Set while a check body runs, so another run of the Runnable arriving meanwhile reposts
     * itself instead of calling the checker concurrently.
     */
    private final AtomicBoolean      checking      = new AtomicBoolean(false);

    /**
     * The Runnable that gets posted; setting it to null is what stops scheduleNext from posting
     * again.
     */
    private volatile Runnable pendingCheck;

    public InitWatchdog(String name, int maxChecks, long intervalMillis) {
        if (maxChecks <= 0) throw new IllegalArgumentException("maxChecks must > 0");
        if (intervalMillis <= 0) throw new IllegalArgumentException("intervalMillis must > 0");
        this.name           = name;
        this.maxChecks      = maxChecks;
        this.intervalMillis = intervalMillis;
    }

    /**
     * Reads and nulls pendingCheck before removing it from the handler, so a check that is already
     * running sees null in scheduleNext and does not repost.
     */
    private void stopPending() {
        try {
            Runnable pending = pendingCheck;
            pendingCheck = null;
            if (pending != null) {
                ThreadUtils.getBusinessHandler().removeCallbacks(pending);
                Log.i(TAG, "[" + name + "] watchdog stopped");
            }
        } catch (Throwable e) {
            Log.e(TAG, "[" + name + "] watchdog stopped error: " + e.getMessage());
        }
    }

    /**
     * Does nothing once finished or after stopPending cleared the Runnable, which ends the repost
     * chain.
     */
    private void scheduleNext() {
        Runnable pending = pendingCheck;
        if (pending == null || isFinished()) return;
        ThreadUtils.getBusinessHandler().postDelayed(pending, intervalMillis);
    }

    /** 启动看门狗, 递归 scheduleNext, 第 1 次 check 在 intervalMillis 后触发
     *  @param checker     判定条件
     */
    public void start(InitializedChecker checker, Callback callback) {
        try {
            // Only the first start or startTimeoutOnly call on a NEW instance proceeds; later
            // calls, and any call after cancel, only log and return.
            if (!state.compareAndSet(State.NEW, State.RUNNING)) {
                Log.w(TAG, "[" + name + "] watchdog already started");
                return;
            }
            if (isFinished()) return;

            Log.i(TAG, "[" + name + "] watchdog start thread=" + Thread.currentThread().getName());

            pendingCheck = new Runnable() {
                @Override
                public void run() {
                    if (isFinished()) {
                        stopPending();
                        return;
                    }
                    if (!checking.compareAndSet(false, true)) {
                        scheduleNext();
                        return;
                    }
                    try {
                        boolean initialized = false;
                        try {
                            // A throwing checker counts as not initialized, so it uses up one of
                            // the maxChecks attempts.
                            initialized = checker.isInitialized();
                        } catch (Throwable e) {
                            Log.e(TAG, "[" + name + "] check exception", e);
                        }

                        if (initialized) {
                            // markFinished returns true for one caller only, so a concurrent
                            // cancel or timeout suppresses onSuccess.
                            if (markFinished()) {
                                Log.i(TAG, "[" + name + "] watchdog success thread=" + Thread.currentThread().getName());
                                if (callback != null) callback.onSuccess();
                            }
                            return;
                        }

                        int count = checkCount.incrementAndGet();
                        // The count includes the failed check just made. For example, with
                        // maxChecks 3 and intervalMillis 500, checks run near 500, 1000 and 1500
                        // ms, and the third failure calls onTimeout.
                        if (count < maxChecks) {
                            Log.i(TAG, "[" + name + "] watchdog checking count=" + count + " thread=" + Thread.currentThread().getName());
                            scheduleNext();
                        } else if (markFinished()) {
                            Log.i(TAG, "[" + name + "] watchdog timeout thread=" + Thread.currentThread().getName());
                            if (callback != null) callback.onTimeout();
                        }
                    } finally {
                        // Cleared in finally, so a throwing callback does not leave every later
                        // run stuck rescheduling itself.
                        checking.set(false);
                    }
                }
            };

            // The first check runs intervalMillis after start; if cancel finished the watchdog
            // meanwhile, the post just made is removed.
            scheduleNext();
            // 边界: 若此时已结束则停掉
            if (isFinished()) {
                stopPending();
            }
        } catch (Throwable e) {
            Log.e(TAG, "[" + name + "] start error: " + e.getMessage());
        }
    }

    /** 仅启动定时超时, 不做初始化判断, 达到次数后 markFinished */
    public void startTimeoutOnly(TimeoutListener listener) {
        try {
            if (!state.compareAndSet(State.NEW, State.RUNNING)) {
                Log.w(TAG, "[" + name + "] watchdog already started");
                return;
            }
            if (isFinished()) return;

            Log.i(TAG, "[" + name + "] watchdog timeout-only start thread=" + Thread.currentThread().getName());

            pendingCheck = new Runnable() {
                @Override
                public void run() {
                    if (isFinished()) {
                        stopPending();
                        return;
                    }
                    // Only elapsed intervals are counted, so listener.onTimeout fires on the
                    // maxChecks-th run, about maxChecks times intervalMillis after the call,
                    // unless cancel comes first.
                    int count = checkCount.incrementAndGet();
                    if (count < maxChecks) {
                        Log.i(TAG, "[" + name + "] watchdog timeout-only checking count=" + count + " thread=" + Thread.currentThread().getName());
                        scheduleNext();
                    } else if (markFinished()) {
                        Log.i(TAG, "[" + name + "] watchdog timeout thread=" + Thread.currentThread().getName());
                        if (listener != null) listener.onTimeout();
                    }
                }
            };

            scheduleNext();
            if (isFinished()) {
                stopPending();
            }
        } catch (Throwable e) {
            Log.e(TAG, "[" + name + "] timeout-only start error: " + e.getMessage());
        }
    }

    /**
     * Finishes without calling onSuccess or onTimeout; if a running check reached markFinished
     * first, that check's callback still fires.
     */
    public void cancel() {
        Log.i(TAG, "[" + name + "] watchdog cancel");
        markFinished();
    }

    public boolean isFinished() {
        return state.get() == State.FINISHED;
    }

    public boolean markFinished() {
        for (; ; ) {
            State current = state.get();
            if (current == State.FINISHED) return false;
            // The retry loop lets exactly one caller move NEW or RUNNING to FINISHED and run
            // stopPending; every other caller returns false.
            if (state.compareAndSet(current, State.FINISHED)) {
                stopPending();
                return true;
            }
            // 否则 CAS 失败, 重试
        }
    }
}
