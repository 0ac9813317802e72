/*
 * Turns the CountdownHelper countdown into video progress events by listening to its own ticks.
 * Each remaining count becomes elapsed seconds, the first counted second signals play start, and
 * completion is reported with a reason when the count runs out or closeWithReason ends it early.
 */
package com.telrono.overseas.advlib.trdparty.unionset.utils;

import android.view.View;

import com.telrono.overseas.advlib.__remote__.utils.LogUtils;

public class VideoProgressHelper extends CountdownHelper implements CountdownHelper.OnTickListener {
    public static final String REASON_VIDEO_FINISH = "VIDEO_FINISH";
    public static final String REASON_CLOSE_VIDEO = "CLOSE_VIDEO";
    public static final String REASON_SKIP_VIDEO = "SKIP_VIDEO";
    public static final String REASON_MAX_TIME_FINISH = "MAX_TIME_FINISH";
    private static final int VIDEO_TIME_SECONDS = 150;
    protected static final String TAG2 = "VideoStatusHelper";

    public interface VideoProgressListener {
        void onVideoProgress(int progress);
        void onVideoPlayStart(int progress);
        void onVideoCompleted(int finalProgress, String completeReason);
    }

    private int durationSeconds;
    private VideoProgressListener listener3;

    public VideoProgressHelper(int durationSeconds, View view) {
        super(durationSeconds, view);
        this.durationSeconds = durationSeconds;
        setListener(this);
    }

    private void notifyCompleted(int finalProgress, String completeReason) {
        VideoProgressListener ls = listener3;
        if (null != ls) {
            ls.onVideoCompleted(finalProgress, completeReason);
        }
        LogUtils.debug(TAG2, "onFinish -->> " + completeReason + " ; " + finalProgress);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        listener3 = null;
    }

    public void closeWithReason(String reason) {
        // Notified before stop, because stop zeroes remainingSeconds; e.g. with a 30-second
        // duration and 12 left, progress is 18.
        notifyCompleted(durationSeconds - remainingSeconds, reason);
        stop();
    }

    @Override
    public void onTick(int time) {
        if (null != listener3) {
            // Progress is elapsed seconds. With a 15-second duration, the first counted tick has
            // time 14 and reports 1, and it is sent before the play-start call.
            listener3.onVideoProgress(durationSeconds - time);
        }
        LogUtils.error(TAG2, "onTick time == " + time + " ," +
                "onVideoPlayStart time = " + (durationSeconds - 1) + " ," +
                "onVideoProgressTime = " + (durationSeconds - (time + 1)));

        if (time <= 0) {
            notifyCompleted(durationSeconds, REASON_MAX_TIME_FINISH);
            listener3 = null;
        } else if (time == durationSeconds - 1) {
            LogUtils.error(TAG2, "onTick onVideoPlayStart");
            if (null != listener3) {
                listener3.onVideoPlayStart(0);
            }
        }
    }


    /**
     * This overloads the base setListener. Passing a VideoProgressListener sets the progress
     * receiver, while the constructor's setListener(this) call sets the tick listener.
     */
    public void setListener(VideoProgressListener listener) {
        this.listener3 = listener;
    }

}
