/*
 * Turns app foreground and background transitions into app-use events, each carrying how long it
 * has been since the previous timed event. The first foreground entry, or an explicit app start,
 * sends firstStart with a time of zero; later entries and every exit send their gap, measured on
 * the monotonic elapsed clock. Each event needs the advertising id: if it is empty the send is
 * deferred 500 ms on the business handler, otherwise it goes out at once with the app context.
 */
package com.telrono.overseas.advlib.__remote__.business.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telrono.overseas.advlib.__remote__.core.ICliFactory;
import com.telrono.overseas.advlib.__remote__.core.coreutils.AdStateHolder;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.AndroidUtils;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.DeviceInfoUtils;
import com.telrono.overseas.advlib.__remote__.ui.incite.NetRequest;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;

public class AppLifeCycleReporter {
    private static final String TAG = "AppLifeCycleReport";

    // 数据上报事件 key
    private static final String EVENT_FIRST_START      = "firstStart";
    private static final String EVENT_ENTER_FOREGROUND = "enterForeground";
    private static final String EVENT_EXIT_FOREGROUND  = "exitForeground";
    private static final String EVENT_APP_USE          = "report_app_use";

    /**
     * Shared by all instances and read from other threads, hence static and volatile; it is set
     * before the report so readers see the new state at once.
     */
    public static volatile boolean isForeground = false;

    /**
     * Baseline for gap times; it starts at construction and moves only when a gap is measured, not
     * when firstStart is sent.
     */
    private long lastElapsedTime;
    private boolean firstStartReported = false;

    public AppLifeCycleReporter() {
        lastElapsedTime = SystemClock.elapsedRealtime();
    }

    /* ------------------------------------------------------------------ */
    /*  Public lifecycle callbacks                                         */
    /* ------------------------------------------------------------------ */

    /**
     * 进入前台
     * - 第一次进入 → 上报 firstStart
     * - 后续       → 上报 enterForeground，带距上次事件的时长
     */
    public void onEnterForeground(Activity activity) {
        isForeground = true;
        if (!firstStartReported) {
            reportFirstStart(activity);
        } else {
            reportEvent(EVENT_ENTER_FOREGROUND, elapsedSinceLastEvent(), activity);
        }
    }

    /**
     * 退出前台：上报 exitForeground，带距上次事件的时长
     */
    public void onExitForeground(Activity activity) {
        isForeground = false;
        reportEvent(EVENT_EXIT_FOREGROUND, elapsedSinceLastEvent(), activity);
    }

    /**
     * App 冷启动回调：上报 firstStart
     */
    public void onAppStart(Activity activity) {
        // Sends firstStart on every call, even when one was already sent, and does not move the
        // gap baseline.
        reportFirstStart(activity);
    }

    /* ------------------------------------------------------------------ */
    /*  Private helpers                                                    */
    /* ------------------------------------------------------------------ */

    /** 计算距上次事件的时长，并更新基准时间戳 */
    private long elapsedSinceLastEvent() {
        long now     = SystemClock.elapsedRealtime();
        long elapsed = now - lastElapsedTime;
        lastElapsedTime = now;
        return elapsed;
    }

    /**
     * 发送 firstStart 事件，并标记为已上报
     */
    private void reportFirstStart(Activity activity) {
        // Zero is sent as the block time and the baseline is untouched, so with a reporter built
        // at 0 ms, firstStart at 1000 ms and an exit at 5000 ms, the exit reports 5000.
        reportEvent(EVENT_FIRST_START, 0, activity);
        firstStartReported = true;
    }

    /**
     * 统一上报入口
     * 若 gaid 尚未就绪，延迟 500ms 后重试获取 gaid 再发送；
     * gaid 已就绪则立即发送。
     */
    private void reportEvent(String event, long blockTime, Activity activity) {
        if (TextUtils.isEmpty(AdStateHolder.gaid)) {
            // The gap was already measured by the caller, so the 500 ms delay below is not added
            // to it.
            reportAfterGaidReady(event, blockTime, activity);
        } else {
            sendReport(event, blockTime, activity);
        }
    }

    /**
     * gaid 未就绪时：延迟 500ms 重新初始化 gaid，然后发送上报
     */
    private void reportAfterGaidReady(String event, long blockTime, Activity activity) {
        // There is only one retry. After it the event is sent even if the gaid is still
        // empty.
        ThreadUtils.getBusinessHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(AdStateHolder.gaid)) {
                    // Re-fetches the id with the captured activity as context, which keeps that
                    // activity referenced until the task runs.
                    DeviceInfoUtils.initAdvertisingId(activity, ICliFactory.mQmConfig);
                    LogUtils.debug(TAG, "get gaid -->> " + AdStateHolder.gaid);
                }
                sendReport(event, blockTime, activity);
            }
        }, 500);
    }

    private void sendReport(final String event, final long blockTime, final Activity activity) {
                // App-use events are sent with an empty slot id and 0 in the NetRequest.
                NetRequest netRequest = new NetRequest("", 0);
                Map<String, String> params = buildParams(event, blockTime, activity);
                AsyncNetReporter.reportAdEvent(AndroidUtils.getAppContext(), netRequest, EVENT_APP_USE, params);
    }

    /** 构造上报 params，activity 为 null 时跳过 opt_act_name 字段 */
    private Map<String, String> buildParams(String event, long blockTime, Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("op1",          event);
        params.put("opt_blockTime", String.valueOf(blockTime));
        if (activity != null) {
            params.put("opt_act_name", activity.getClass().getName());
        }
        return params;
    }
}
