/*
 * Tracks one ad video's playback state and passes it on to listeners. Player callbacks call the
 * on* methods, and each one maps to an integer state handed to dispatchState. dispatchState
 * records the state as status, except for 6 and 7, sets paused, and posts a main-thread
 * notification to playingStateListeners, which are held strongly, and mediaStateListeners, which
 * are held weakly. Progress comes from two loops: uiHandler polls with message 1 until the
 * position is positive, then starts a ProgressTimer that reads the position every second and
 * dispatches state 1. release stops the timer and clears the listeners, the controller and any
 * pending messages.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.VideoReportUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Custom player view client class to handle the player events
 */
public class PlaybackTracker {

    private Context         context;
    private AdsObject       adsObject;
    /**
     * Source of position, seeking and replay; release sets it to null, after which getPosition
     * returns -1.
     */
    PlayerInterface controller;

    /**
     * Created lazily by startProgressTimer and then reused; release sets it to null so that a new
     * one would be built.
     */
    private ProgressTimer progressTimer;

    private List<PlayerInterface.OnPlayingStateChangeListener> playingStateListeners = new ArrayList<>();
    /**
     * Held as weak references so that a listener dropped elsewhere can be garbage-collected;
     * dispatch skips references that have been cleared.
     */
    private ArrayList<WeakReference<MediaStateChangeListener>> mediaStateListeners = new ArrayList<>();

    /**
     * VideoPlayerImpl fills this in from the player when the ad reports 0 or less.
     */
    public int duration; // video duration with seconds
    private boolean paused = false;

    // player current state
    private int status = -2;

    /**
     * When true, pausePlayback also runs onComplete; any progress tick clears it.
     */
    private boolean replayEnabled = false;

    public PlaybackTracker(Context context, AdsObject adsObject, PlayerInterface controller) {
        // Keeps the application context so that a tracker held by handlers and timers does not
        // keep an Activity reachable.
        this.context = context.getApplicationContext();

        this.adsObject = adsObject;
        this.controller = controller;
        this.duration = adsObject.getVideoDuration();
    }


    private long getPosition() {
        if(controller != null){
            return controller.getCurrentPosition();
        }
        return -1;
    }

    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // Any state other than 3 or -1 ends the polling loop by removing pending message
                // 1.
                if(getStatus() == 3 || getStatus() == -1){
                    long position = getPosition();
                    if(position > 0){
                        // Example with a duration of 15: a position of 3400 ms gives 3, which is
                        // below 15, so the timer starts and polling stops; a position of 15200 ms
                        // gives 15, so the player seeks to 0 and polls again after 200 ms.
                        if((position/1000) < duration){

                            startProgressTimer();
                        }else{
                            // finished
                            // seek to position zero
                            seekTo(0);
                            sendEmptyMessageDelayed(1, 200);
                        }
                    }else{
                        // With no position yet, polling retries every 500 ms unless status reads 2
                        // or 4.
                        if(getStatus() == 2 || getStatus() == 4){
                            removeMessages(1);
                        }else{
                            sendEmptyMessageDelayed(1, 500);
                        }
                    }
                }else{
                    uiHandler.removeMessages(1);
                }
            }
        }
    };

    private void seekTo(long pos) {

        if(controller != null){
            controller.seekTo(pos);
        }
    }


    /**
     * Creates the timer with double-checked locking, then starts it only if it is not already
     * running, so repeated polls never post a second loop; state 0 with the start position is
     * dispatched only when it actually starts.
     */
    private void startProgressTimer() {

        if (progressTimer == null) {
            synchronized (this) {
                if (progressTimer == null) {
                    progressTimer = new ProgressTimer(controller) {
                        boolean reported = false;
                        @Override
                        public void callBack(int progress) {
                            try {
                                int secondTime =  progress / 1000;
                                if(adsObject != null){
                                    adsObject.setPlayTime(secondTime);
                                }
                                updateProgress(progress);

                                if (!reported && secondTime > 10*duration && adsObject != null) {
                                    reported = true;
                                    VideoReportUtils.reportPlayTimeError(context, adsObject, getPosition());
                                }

                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    };
                }
            }
        }

        synchronized (PlaybackTracker.this) {
            if (progressTimer != null && !progressTimer.isRunning()) {
                progressTimer.setRunning(true);
                ThreadUtils.getMainHandler().post(progressTimer);
                dispatchState(0, getPosition());
            }
        }
    }

    public void addPlayingStateListener(PlayerInterface.OnPlayingStateChangeListener listener) {

        // contains uses equals, so an equal listener is never added twice.
        if (playingStateListeners.contains(listener)) {
            return;
        }

        playingStateListeners.add(listener);
    }

    public void removePlayingStateListener(PlayerInterface.OnPlayingStateChangeListener listener) {
        playingStateListeners.remove(listener);
    }

    public void addMediaStateListener(MediaStateChangeListener listener) {

        WeakReferenceList<MediaStateChangeListener> wrList = new WeakReferenceList<>();
        // A listener that indexOfReference already finds among the weak references is not added
        // again.
        int index = wrList.indexOfReference(mediaStateListeners, listener);
        if(index != -1)return;

        WeakReference<MediaStateChangeListener> weak = new WeakReference<>(listener);
        mediaStateListeners.add(weak);
    }

    public void removeMediaStateListener(MediaStateChangeListener listener) {

        if (listener != null) {
            WeakReferenceList<MediaStateChangeListener> wrList = new WeakReferenceList<>();
            int index = wrList.indexOfReference(mediaStateListeners, listener);

            // Removes an entry only when indexOfReference returns a position inside the list.
            if(index >= 0 && index <= mediaStateListeners.size()-1){
                mediaStateListeners.remove(index);
            }
        }

    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // states 6 and 7 are only notified, not kept
        if (status == 6 || status == 7) {

            return;
        }
        this.status = status;
    }


    public boolean isReplayEnabled() {
        return replayEnabled;
    }

    public void setReplayEnabled(boolean replayEnabled) {
        this.replayEnabled = replayEnabled;

    }

    /**
     * Sends a message only when none is queued, so repeated start and resume calls share one
     * polling loop.
     */
    public void requestProgressUpdate() {
        if (!uiHandler.hasMessages(1)) {
            uiHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Does nothing when no timer was ever started, so stopping before the first positive position
     * dispatches no state; otherwise it stops the timer and dispatches 4 unless status is already
     * 4 or 5, then goes on to onComplete if replayEnabled is set.
     */
    public void pausePlayback() {
        if (progressTimer != null) {
            synchronized (progressTimer) {
                ProgressTimer mTimer = progressTimer;
                if (mTimer != null) {
                    mTimer.setRunning(false);
                }

                if (status == 4 || status == 5) {
                    return;
                }
                dispatchState(4, getPosition());
                if (replayEnabled) {
                    onComplete();

                }
            }
        }
    }

    /**
     * With feature 319 the controller replays and only state 5 is sent; otherwise 4 is sent first
     * unless status is already 4, then 5, so listeners get 4 before 5 without a duplicate 4.
     */
    public void onComplete() {
		if (adsObject != null && adsObject.hasExpFeature("319")) {
            if(controller != null){
                controller.replay();
            }
            dispatchState(5, getPosition());
		} else {
			if (status != 4)
				dispatchState(4, getPosition());
			dispatchState(5, getPosition());
		}
    }


    public void onPause() {
        dispatchState(2, getPosition());
    }

    public void onResume() {
        dispatchState(3, getPosition());
        requestProgressUpdate();
    }

    public void onStop() {
        dispatchState(6, getPosition());
    }

    public void onBuffering(){
        dispatchState(7, getPosition());
    }


    /**
     * Dispatches only while the timer runs, so a tick that was already queued when pausePlayback
     * stopped the timer is dropped; each dispatched tick also turns replayEnabled off.
     */
    public void updateProgress(long progress) {
        if (progressTimer != null) {
            synchronized (progressTimer) {
                ProgressTimer mTimer = progressTimer;
                if (mTimer != null && mTimer.isRunning()) {
                    dispatchState(1, progress);
                    setReplayEnabled(false);
                }
            }
        }
    }

    public void onSeekStart() {
        dispatchState(8, getPosition());
    }

    public void onSeekEnd() {
        dispatchState(9, getPosition());
    }
    
    /**
     * paused and status change on the caller's thread, but listeners are notified later on the
     * main thread, so a listener reading getStatus may see a newer state than the one it is told
     * about, and release can empty the lists before a posted notification runs.
     */
    public void dispatchState(final int state, final long position) {
        // Only state 2 sets paused; every other state, including progress ticks, clears it.
        paused = state == 2;
        setStatus(state);
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < playingStateListeners.size(); i++) {
                    playingStateListeners.get(i).onVideoStateChanged(state, position);
                }

                for(int i = 0; i < mediaStateListeners.size(); i++){
                    if(mediaStateListeners.get(i) != null && mediaStateListeners.get(i).get() != null){
                        mediaStateListeners.get(i).get().onPlayintStateChanged(state, position);
                    }
                }

            }
        });
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The bundle's code and extra are not passed on; listeners receive -200 with the current
     * position.
     */
    public void onPlayerError(Bundle bundle) {
        notifyError();
    }

    public void notifyError() {
        dispatchState(-200, getPosition());
    }

    public void release() {
        adsObject = null;
        if (progressTimer != null) {
            progressTimer.setRunning(false);
        }
        progressTimer = null;
        playingStateListeners.clear();
        mediaStateListeners.clear();
        controller = null;

        uiHandler.removeCallbacksAndMessages(null);
    }


    /**
     * A loop that reschedules itself: each run checks running and isPlaying, posts itself again on
     * the business thread after 1000 ms, and posts progressTask to the main thread to read the
     * position and call callBack. The first run is posted to the main handler by
     * startProgressTimer.
     */
    public static abstract class ProgressTimer implements Runnable {

        private boolean          running          = false;
        private PlayerInterface controller;

        public ProgressTimer(PlayerInterface client) {
            this.controller = client;
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        private Runnable progressTask = new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    callBack((int) controller.getCurrentPosition());
                }
            }
        };

        public abstract void callBack(int progress);

        @Override
        public void run() {

            // A setRunning(false) from outside takes effect at the next run, up to one second
            // later.
            if (!running) {
                return;
            }

            if (controller != null && controller.isPlaying()) {
                ThreadUtils.postToBusinessThreadDelayed(this, 1000);
                ThreadUtils.getMainHandler().post(progressTask);
            } else {
                // Clearing running here is what lets a later startProgressTimer begin a new loop.
                setRunning(false);
            }
        }
    }

}
