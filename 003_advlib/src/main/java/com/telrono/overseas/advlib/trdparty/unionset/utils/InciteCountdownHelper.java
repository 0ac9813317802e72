/*
 * Measures how many seconds a view is watched by counting down a fixed 180 seconds through
 * CountdownHelper, acting as its own tick listener. A finish callback gets the watch time and a
 * reason, either when the count reaches zero or when closeWithReason ends it early. Both paths
 * then clear the callback, so it fires at most once.
 */
package com.telrono.overseas.advlib.trdparty.unionset.utils;

import android.view.View;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

public class InciteCountdownHelper extends CountdownHelper implements CountdownHelper.OnTickListener {
    public static final String REASON_VIDEO_FINISH = "VIDEO_FINISH";
    public static final String REASON_CLOSE_VIDEO = "CLOSE_VIDEO";
    public static final String REASON_SKIP_VIDEO = "SKIP_VIDEO";
    public static final String REASON_MAX_TIME_FINISH = "MAX_TIME_FINISH";
    private static final int MAX_TIME_SECONDS = 180;

    public interface OnFinishListener {
        void onFinish(int watchTime, String reason);
    }

    private OnFinishListener listener2;

    public InciteCountdownHelper(View view) {
        super(MAX_TIME_SECONDS, view);
        setListener(this);
    }

    private void notifyFinish(int watchTime, String closeReason) {
        if (null != listener2) {
            listener2.onFinish(watchTime, closeReason);
        }
        LogUtils.debug(TAG, "onFinish -->> " + closeReason + " ; " + watchTime);
    }


    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        listener2 = null;
    }

    public void closeWithReason(String reason) {
        // Notified before stop, because stop zeroes remainingSeconds and clears the callback. E.g.
        // 45 counted seconds leave 135, giving a watch time of 180 - 135 = 45.
        notifyFinish(MAX_TIME_SECONDS - remainingSeconds, reason);
        stop();
    }

    @Override
    public void onTick(int remainingSeconds) {
        // At zero it reports the full 180 seconds and clears listener2, so a later close reports nothing.
        if (remainingSeconds <= 0) {
            notifyFinish(MAX_TIME_SECONDS, REASON_MAX_TIME_FINISH);
            listener2 = null;
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        listener2 = listener;
    }

}
