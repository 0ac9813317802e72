/*
 * Wraps a MediaPlayerControl video surface for ad playback, tying media-player callbacks to ad
 * reporting, listener notifications and audio focus. Playback enters through start, playWithMode,
 * startWithSplash or reanimate. Once the player reports rendering start, beginTicking launches a
 * once-per-second ticker on the view's message queue that samples the position, detects stalls,
 * reports each elapsed second to the AdsObject and enforces durationMs. The flags tickerRunning,
 * detached, resumed and reanimated are shared between those callbacks and the lifecycle overrides.
 * stopPlayback clears tickerRunning so that a later rendering start can launch a fresh ticker.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.RunnableUtils;
import com.telrono.overseas.advlib.__remote__.framework.report.VideoReport;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.NetworkFeatureUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.VideoReportUtils;
import com.telrono.overseas.advlib.__remote__.ui.elements.MediaPlayerControl;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPlayerView extends MediaPlayerControl {
    public static final String ON_ERROR_KEY = "REPORT_VIDEO_ON_ERROR";
    public static final String ON_COMPLETE_KEY = "REPORT_VIDEO_ON_COMPLETE";
    public static final String ENDVIEW_SHOW_KEY = "REPORT_VIDEO_ENDVIEW_SHOW";
    public static final String DETAIL_BOTTOM_SHOW_KEY = "REPORT_VIDEO_DETAIL_BOTTOM_SHOW";
    public static final String DETAIL_BOTTOM_CLICK_KEY = "REPORT_VIDEO_DETAIL_BOTTOM_CLICK";
    public static final String ENDVIEW_ACTION_CLICK_KEY = "REPORT_VIDEO_ENDVIEW_ACTION_CLICK";
    public static final String ENDVIEW_REPLAY_CLICK_KEY = "REPORT_VIDEO_ENDVIEW_REPLAY_CLICK";
    public static final String PREPARE_TIME_KEY = "REPORT_VIDEO_PREPARE_TIME";
    public static final String CLOSE_POPUPWINDOW_KEY = "REPORT_VIDEO_CLOSE_POPUPWINDOW";
    public static final String SHOW_POPUPWINDOW_KEY = "REPORT_VIDEO_SHOW_POPUPWINDOW";
    public static final String CLICK_POPUPWINDOW_KEY = "REPORT_VIDEO_CLICK_POPUPWINDOW";
    public static final String CLICK_REPLAY_KEY = "REPORT_VIDEO_CLICK_REPLAY";
    public static final String BLANK_CLICK_KEY = "REPORT_VIDEO_BLANK_CLICK";
    public static final String START_PLAY_KEY = "REPORT_VIDEO_START_PLAY";
    public static final String PLAY_TIME_KEY = "REPORT_VIDEO_PLAY_TIME";
    public static final String LIST_TYPE = "List";
    public static final String LANDPAGE_TYPE = "LandPage";
    public static final String DETAIL_BOTTOM_TYPE = "detail_bottom";
    public static final String FLOAT_TYPE = "float";
    /**
     * Expose modes handed to playWithMode, which stores the value in exposeType; the ticker passes
     * it to ad.onVideoExposeReport on every sample. Auto-start and the error retry both use
     * ALT_MODE.
     */
    private static final int DEFAULT_MODE = 0;
    private static final int ALT_MODE = 1;

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;


    private AdsObject ad = null;
    private boolean detached = false;
    /**
     * A value of -1 turns off the duration checks in the ticker. init derives it from the ad in
     * milliseconds, so a 15-second ad gives 15000, and the ticker compares it against player
     * positions in the same unit.
     */
    private int durationMs = -1;
    /**
     * True from startTicker until stopPlayback. It keeps beginTicking from starting a second
     * ticker, and the posted runnable stops reposting itself once it reads false.
     */
    private boolean tickerRunning = false;
    private String videoPath = null;
    /**
     * Used as a set of "what-extra" keys so each distinct player error is reported over the
     * network at most once per view.
     */
    private Map<String, String> reportedErrors = new HashMap<String, String>();
    private EventListener eventListener = null;
    /**
     * Stays 2 until playWithMode or reanimate supplies another mode.
     */
    private int exposeType = 2;
    public boolean autoPlay = true;
    public Drawable splashDrawable = null;
    public void setAutoPlay(boolean doPlay) {
        autoPlay = doPlay;
    }

    /**
     * Millisecond positions sampled by the ticker; two successive equal samples mark a stall.
     */
    int currentPosition, lastPosition; ;
    /**
     * Whole seconds already sent through onScaleShowedReportURL; startTicker clears the list, so
     * each ticker session reports its seconds afresh.
     */
    ArrayList<Integer> reportedSeconds = new ArrayList<Integer>();
    boolean stalled = false;
    private VideoReport reporter;
    /**
     * Set by resume2 and reanimate and not cleared anywhere in this class; getType reads them.
     */
    private boolean resumed;
    private boolean reanimated;
    /**
     * Set by startWithSplash; startTicker reports a prepare time only when it is true.
     */
    private boolean keepSplash;

    /**
     * onVideoBeginPlaying can arrive twice per start, once from start() and again from the
     * rendering-start info callback. onVideoStalled fires once per stall, and onDurationElapsed
     * fires on player completion.
     */
    public interface EventListener {
        void onVideoBeginPlaying(MPlayerView p);
        void onVideoStalled(MPlayerView p);
        void onDurationElapsed(MPlayerView p);
    }
    public interface PlaybackListener {
        void onStart();
        void onPause();
        void onResume();
        void onStop();
        void onFinish();
    }
    public void setMPlayerViewEventListener(EventListener i) {
        this.eventListener = i;
    }

    public void clearEventListener() {
        this.eventListener = null;
    }

    public interface FinishListener {
        void onFinish();
    }
    public interface PlayingListener {
        void onPlaying(long nowis);
    }
    List<PlayingListener> playingListeners = new ArrayList<PlayingListener>();
    private void notifyPlaying(long nowis) {
        for (int i = 0; i < playingListeners.size(); i++)
            playingListeners.get(i).onPlaying(nowis);
    }

    FinishListener finishListener;
    PlaybackListener playbackListener;
    public void setOnVideoFinishListener(FinishListener i) {
        finishListener = i;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // getLocalVisibleRect returns false when no part of the view is on screen, so play time is
        // reported only for a view that was already out of sight when detached.
        Rect r = new Rect();
        if (!this.getLocalVisibleRect(r)) {
            VideoReportUtils.reportPlayTime(getContext(), ad);
        }
        // Marks the view detached so that a still-running ticker will not force stopPlayback when
        // the duration elapses.
        detached = true;
        releaseAudioFocus();
        if (playbackListener != null)
            playbackListener.onStop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    public MPlayerView(Context context, AdsObject ad) {
        super(context);
        this.ad = ad;
        init();
    }

    public MPlayerView(Context context) {
        super(context);
        init();
    }

    public MPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void showSplashFrame(MPlayerView v, int why) {
    }

    /**
     * Drives auto-start and play-time reporting from visibility changes of this view or its
     * ancestors, with every exception reported instead of thrown.
     */
    protected void onVisibilityChanged(@NonNull View changedView, int
            visibility) {
        try {
            LogUtils.info("devuser", "onVisibilityChanged, view=" + changedView + "visibility=" + (visibility == View.VISIBLE ? "VISIBLE" : (visibility == View.INVISIBLE ? "INVISIBLE" : visibility) + " " + this));
            if (visibility == View.VISIBLE) {
                if (!isPlaying()) {
                    LogUtils.info("cpc_sdk_msg", "mplayerview autostart = " + shouldAutoStart());

                    // Auto-start only runs when the player is idle. It uses ALT_MODE so the expose
                    // report carries mode 1.
                    if (shouldAutoStart()) {
                        playWithMode(ALT_MODE);
                    }
                }
                if (getVisibility() == View.INVISIBLE) {
                    setVisibility(View.VISIBLE);
                }
            } else if (visibility == View.GONE) {
                // Turning this view itself INVISIBLE makes Android call onVisibilityChanged again
                // with INVISIBLE, and that nested call reaches the play-time report below.
                setVisibility(View.INVISIBLE);
            }
            if (visibility == View.INVISIBLE) {
                VideoReportUtils.reportPlayTime(getContext(), ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this,"exp_MPlayerView_onVisibilityChanged",e.getMessage(),e);
        }
    }

    /**
     * With no ad, or when NetworkFeatureUtils.shouldBlock(ad) is true, the autoPlay flag decides.
     * Any other ad never auto-starts.
     */
    private boolean shouldAutoStart() {
        if (ad == null) {
            return autoPlay;
        }
        if (NetworkFeatureUtils.shouldBlock(ad)) {
            return autoPlay;
        }
        return false;
    }

    /**
     * Yields 1 for a first play, 2 once resume2 has run, and 3 after reanimate without a resume.
     * resumed wins when both flags are set.
     */
    private int getType() {
        int type = 1;
        if (resumed) {
            type = 2;
        } else if (reanimated) {
            type = 3;
        }
        return type;
    }

    public void setSplashImage(Bitmap home) {
        // Only above API 16. The bitmap sits in the view background until rendering starts, and
        // info code 805 puts it back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(splashDrawable = new
                    BitmapDrawable(getContext().getResources(), home));
            // Installs an info listener that also calls beginTicking on rendering start, so a
            // splash-enabled view still starts its ticker through this path.
            setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                    {
                        MPlayerView.this.setBackground(null);
                        if (eventListener != null)
                            eventListener.onVideoBeginPlaying(MPlayerView.this);
                        beginTicking();
                    }
                    else if (what == 805) {
                        Drawable draw;
                        if (null != (draw = splashDrawable)) {
                            MPlayerView.this.setBackground(draw);
                        }
                    }
                    return false;
                }
            });
        }
    }
    /**
     * Despite the overload's shape, it only stores the playback listener and touches no image.
     */
    public void setSplashImage(PlaybackListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        // Null paths are ignored, so videoPath keeps the last good value, which the error retry
        // and reanimate reload.
        if (path == null) {
            return;
        }
        videoPath = path;
        super.setVideoPath(path);
    }

    /**
     * Stores the argument unchanged in durationMs, which the ticker compares with millisecond
     * positions; passing -1 turns the limit off.
     */
    public void setOverrideDuration(int sec) {
        durationMs = sec;
    }

    private void init() {
        // Audio focus objects are created first so that start, pause and stopPlayback can request
        // or abandon focus with the same listener instance.
        initAudioFocus();
        reporter = new VideoReport();
        if (ad != null) {
            durationMs = ad.getVideoDuration() * 1000;
        }
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                try {
                    LogUtils.error("MPlayerView",
                            "Receive error " + "what=" + what + ", extra="
                                    + extra);
                    Map<String, String> op = new CollectionBuilders.MapBuilder<String, String>()
                            .append("op1", "SYS_PLAYBACK_ERROR")
                            .append("op2", "what=" + what + ", extra=" + extra)
                            .append("t", "lpload").getMap();
                    // For example, what=1 and extra=-1004 give the key "1--1004". The key is
                    // recorded even without an ad, so a later ad on the same view still won't
                    // report it.
                    String errorKey = what + "-" + extra;
                    if (!reportedErrors.containsKey(errorKey)) {
                        if (ad != null) {
                            AsyncNetReporter.reportAntiFraud(getContext(), ad,
                                    op);
                        }
                        reportedErrors.put(errorKey, errorKey);
                    }
                    // -2147483648 equals Integer.MIN_VALUE. For that exact pair the stored path is
                    // reloaded through the superclass, skipping this class's null guard, and
                    // playback restarts in ALT_MODE.
                    if (what == 1 && extra == -2147483648) {
                        // Reload the same path and play again
                        MPlayerView.super.setVideoPath(videoPath);
                        playWithMode(ALT_MODE);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    BugReporter.report(this,"exp_MPlayerView_MPlayerInit",e);
                }
                return true;
            }
        });
        setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                LogUtils.info("MPlayerView", "visibility=" + visibility);
            }
        });
        // Completion notifies both listener kinds but leaves tickerRunning set; only stopPlayback
        // clears it.
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (null != playbackListener) {
                    playbackListener.onFinish();
                }
                if (eventListener != null) {
                    eventListener.onDurationElapsed(MPlayerView.this);
                }
            }
        });
        // On API 17 and later this listener starts the ticker at the first rendered frame.
        // setSplashImage installs its own listener with the same start behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                    {
                        if (eventListener != null) {
                            eventListener.onVideoBeginPlaying(MPlayerView.this);
                        }
                        beginTicking();
                    }
                    return false;
                }
            });
        }
    }



    /**
     * Resets all per-session sampling state before the first post, so stall detection, second
     * reports and the playing notification begin from zero. The posted runnable reschedules itself
     * every 1000 ms until tickerRunning is false or the duration limit is hit.
     */
    private void startTicker() {
        tickerRunning = true;
        stalled = false;
        lastPosition = 0;
        currentPosition = 0;
        reportedSeconds.clear();
        if (keepSplash) {
            VideoReportUtils.reportPrepareTime(getContext(), ad, true, null);
        }
        notifyPlaying(0L);
        post(new RunnableUtils.SafeRunnable() {
            @Override
            public void Run() {
                try {
                    if (tickerRunning) {
                        currentPosition = getCurrentPosition();
                        // A position that has not advanced since the last sample counts as a
                        // stall. Samples of 3000 then 3000 set stalled and notify the listener
                        // once; a following 4000 clears it.
                        if (currentPosition > lastPosition) {
                            if (stalled) {
                                stalled = false;
                                if (splashDrawable != null
                                        && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                                    showSplashFrame(MPlayerView.this, 0);
                            }
                        } else {
                            if (!stalled) {
                                LogUtils.info("MPlayerView",
                                        "Stalled, draw splash");
                                stalled = true;
                                if (splashDrawable != null
                                        && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                                    showSplashFrame(MPlayerView.this, 1);
                                if (eventListener != null)
                                    eventListener.onVideoStalled(MPlayerView.this);
                            }
                        }
                        // The sample is kept for the next tick's comparison before the duration
                        // checks can return.
                        lastPosition = currentPosition;
                        // Position has reached the last second of the duration
                        if (durationMs != -1 && currentPosition / 1000 == durationMs / 1000 && currentPosition != 0) {
                            if (finishListener != null) {
                                finishListener.onFinish();
                            }
                        }
                        // Once the limit is reached the runnable returns without reposting. It
                        // stops the player only when the view is attached and still playing, then
                        // records the duration in seconds as the play time.
                        if (durationMs != -1 && currentPosition >= durationMs) {
                            LogUtils.info("MPlayerView",
                                    "Duration (manually set) elapsed, stop ticking.");
                            if (!detached && isPlaying()) {
                                stopPlayback();
                                if (null != playbackListener) {
                                    playbackListener.onFinish();
                                }
                            } else {
                                LogUtils.info("MPlayerView",
                                        "Player already detach, won't enforce it stop");
                            }
                            if (ad != null && !reportedSeconds.contains(durationMs)) {
                                ad.onScaleShowedReportURL(durationMs/1000);
                            }
                            if (ad != null) {
                                ad.setPlayTime(durationMs/1000);
                            }
                            return;
                        }

                        // Each surviving tick refreshes the expose report. It then reports the
                        // current whole second once, so 7450 ms reports second 7 unless 7 is
                        // already listed.
                        if (ad != null) {
                            ad.onVideoExposeReport(MPlayerView.this, exposeType);
                            int sec = currentPosition / 1000;
                            if (sec <= 5) { // playing listeners only hear about the first seconds
                                notifyPlaying(currentPosition);
                            }
                            if (!reportedSeconds.contains(sec)) {
                                ad.onScaleShowedReportURL(sec);
                                reportedSeconds.add(sec);
                                LogUtils.info("MPlayerView", "REPORT ==> "+sec+"duration:"+durationMs);
                            }
                            ad.setPlayTime(sec);
                        }
                        postDelayed(this, 1000);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    BugReporter.report(this,"exp_MPlayerView_startTick",e.getMessage(),e);
                } catch (Exception e) {
                    e.printStackTrace();
                    BugReporter.report(this,"exp_MPlayerView_startTick",e.getMessage(),e);
                }
            }
        });
    }

    /**
     * reportStartPlay runs on every call, even when no ticker starts. The check is repeated inside
     * the lock so that two callers racing past the outer test cannot both start a ticker.
     */
    public void beginTicking() {
        VideoReportUtils.reportStartPlay(getContext(), ad);
        if (!tickerRunning) {
            synchronized (this) {
                if (!tickerRunning)
                    startTicker();
                else
                    LogUtils.error("MPlayerView",
                            "I won't start duplicate ticker in one session");
            }
        } else
            LogUtils.error("MPlayerView",
                    "I won't start duplicate ticker in one session");
    }

    @Override
    public void stopPlayback() {
        // Focus is released before stopping. tickerRunning is cleared after the try, so the ticker
        // halts even when super.stopPlayback throws.
        releaseAudioFocus();
        LogUtils.info("MPlayerView", "playback stopped");
        try {
            if (null != playbackListener) {
                playbackListener.onStop();
            }
            super.stopPlayback();
        } catch (NullPointerException nex) {
            nex.printStackTrace();
            BugReporter.report(this,"NullPointerException_MPlayerView_stopPlayback",nex);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            BugReporter.report(this,"exp_MPlayerView_stopPlayback",ex);
        }
        tickerRunning = false;
    }

    @Override
    public void pause() {
        releaseAudioFocus();
        LogUtils.debug("MPlayerView", "pause() called");
        super.pause();
        if (playbackListener != null) {
            playbackListener.onPause();
        }
    }

    @Override
    public void resume2() {
        LogUtils.debug("MPlayerView", "resume() called");
        super.resume2();
        resumed = true;
        if (playbackListener != null) {
            playbackListener.onResume();
        }
    }

    /**
     * Stops any current playback, reloads the stored path, then plays in the given expose mode.
     * Failures are reported rather than thrown.
     */
    public void reanimate(int newExposeType) {
        try {
            if (isPlaying()) {
                stopPlayback();
            }
            if (!TextUtils.isEmpty(videoPath)) {
                setVideoPath(videoPath);//set new uri to player.
            }
            reanimated = true;
            playWithMode(newExposeType);
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this,"exp_MPlayerView_reanimate",e);
        }
    }


    /**
     * The flag must be set before start, because rendering start leads to startTicker, which reads
     * it.
     */
    public void startWithSplash(boolean imagePrepared) {
        this.keepSplash = imagePrepared;
        start();
    }

    @Override
    public void start() {
        // Runs outside the try, so a failure here reaches the caller. Without an ad, focus is released.
        updateAudioFocus();
        try {
            // The event listener hears onVideoBeginPlaying here, before super.start. Exceptions
            // from either listener or from super.start are reported and swallowed.
            if (eventListener != null) {
                eventListener.onVideoBeginPlaying(MPlayerView.this);
            }
            if (playbackListener != null) {
                playbackListener.onStart();
            }
            super.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            BugReporter.report(this,"exp_MPlayerView_start",ex);
        }
    }

    /**
     * exposeType is updated even when the player is already playing; only the start call is
     * skipped then.
     */
    public void playWithMode(int mode) {
        this.exposeType = mode;
        if (!isPlaying())
            start();
    }


    @Override
    protected void finalize() {
        // Marks the instance detached when it is collected, the same flag onDetachedFromWindow
        // sets.
        detached = true;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // Exceptions thrown by the superclass handler are reported, split into
        // NullPointerException and the rest, and never propagate.
        try {
            LogUtils.info("devuser", "onWindowVisibilityChanged == " + (visibility == View.VISIBLE ? "VISIBLE" : visibility == View.INVISIBLE ? "INVISIBLE" : visibility + "") + " " + this);
            super.onWindowVisibilityChanged(visibility);

        } catch (NullPointerException nex) {
            nex.printStackTrace();
            BugReporter.report(this,"NullPointerException_MPlayerView_onWindowVisibilityChanged",String.valueOf(nex.getMessage()),nex);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            BugReporter.report(this,"exp_MPlayerView_onWindowVisibilityChanged",String.valueOf(ex.getMessage()),ex);
        }

    }



    /**
     * Lazily fetches the system AudioManager and a listener that ignores focus changes. The
     * listener exists because focus is requested and abandoned with the same listener instance.
     */
    private void initAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context
                    .AUDIO_SERVICE);
        }
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
    }

    public int releaseAudioFocus() {
        return abandonAudioFocus(focusListener);
    }
    /**
     * Focus is requested only when the ad has experiment feature "316" or is shown in a landing
     * page. Every other case, including a missing ad, releases focus.
     */
    public int updateAudioFocus() {
        if (ad != null && (ad.hasExpFeature("316") || ad.isInLandPage())) {
            return requestAudioFocus();
        } else {
            return releaseAudioFocus();
        }
    }

    /**
     * Requests transient focus on the music stream. It returns AUDIOFOCUS_REQUEST_FAILED when the
     * manager or listener is missing, and abandonAudioFocus does the same.
     */
    private int requestAudioFocus() {
        if (audioManager != null && focusListener != null) {
            return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
    }
    private int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        if (audioManager != null && listener != null) {
            return audioManager.abandonAudioFocus(listener);
        }
        return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
    }
}
