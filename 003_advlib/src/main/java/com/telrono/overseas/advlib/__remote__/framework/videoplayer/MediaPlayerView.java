/*
 * Wraps the base media player control for one ad, turning MediaPlayer callbacks into calls on a
 * PlaybackTracker and handling audio focus. Both constructors run setupListeners, which creates
 * the audio manager and a focus listener that does nothing, then installs error, completion,
 * prepared and, from API 17, info listeners that forward to eventListener. The playback methods
 * start, pause, resume and stop call the superclass first and then notify the tracker. Before
 * playing, start and resume set the ad's video URL if no player exists yet. Each distinct
 * what/extra error pair triggers at most one anti-fraud report per view.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.throwable.NoSuchMaterialException;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.CollectionBuilders;
import com.telrono.overseas.advlib.__remote__.ui.elements.MediaPlayerControl;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.bugman.BugReporter;
import com.telrono.overseas.advlib.__remote__.utils.network.AsyncNetReporter;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayerView extends MediaPlayerControl {

    private AudioManager                         audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;


    /**
     * Tracker that receives every playback notification; it stays null until
     * setTrdPlayerViewEventListener is called, and start, completion and info callbacks use it
     * without a check, so it must be set before playback begins.
     */
    private PlaybackTracker eventListener;

    private AdsObject adsObject  = null;
    /**
     * Keys are built as code, a dash, then extra, so what=1, extra=-1004 gives "1--1004"; the key
     * marks that pair as already reported.
     */
    private Map<String, String> reportedErrors = new HashMap<>();

    public MediaPlayerView(Context context) {
        super(context);

        setupListeners();
    }

    /**
     * Keeps the ad so that errors can be reported against it and so that ensureVideoSource and
     * requestAudioFocus can read it; the one-argument constructor leaves it null.
     */
    public MediaPlayerView(final Context context, AdsObject adsObject) {
        super(context);

        this.adsObject = adsObject;

        setupListeners();
    }


    /**
     * Runs once from each constructor, so anything that installs a listener afterwards, such as
     * setTrdPlayerViewEventListener, does so on top of what is set here.
     */
    private void setupListeners() {

        initAudio();

        setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mMediaPlayer, int code, int extra) {
                try {
	                String trackKey = new StringBuilder().append("Receive error what=").append(code).append(", extra=").append(extra).toString();
	                LogUtils.logInfo("cpc兜底播放器--视频播放失败--出错信息:"+trackKey);

                    if (eventListener != null) {
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("code", code);
                        mBundle.putInt("extra", extra);
                        eventListener.onPlayerError(mBundle);
                    }


	                LogUtils.error("MPlayerView", trackKey);

	                Map clickOrigin = new CollectionBuilders.MapBuilder<>().append("op1", "SYS_PLAYBACK_ERROR").append("op2", "what=" + code + ", extra=" + extra).append("t", "lpload").getMap();
	                String errorKey = new StringBuilder().append(code).append("-").append(extra).toString();
	                // A pair is recorded even when there is no ad, so repeats of the same pair
	                // never reach the reporter.
	                if (!reportedErrors.containsKey(errorKey)) {
		                if (adsObject != null) {
			                AsyncNetReporter.reportAntiFraud(getContext(), adsObject, clickOrigin);
		                }
	                    reportedErrors.put(errorKey, errorKey);
	                }
                } catch (final Throwable e) {
                    e.printStackTrace();
                    BugReporter.report(this, "exp_MPlayerView2_MPlayerInit", e);
                }

                // Returning true tells MediaPlayer the error was handled, so it does not go on to
                // call the completion listener.
                return true;
            }
        });

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The tracker decides what completion means: it either replays or dispatches
                // states 4 and 5, depending on the ad's features.
                eventListener.onComplete();
            }
        });

        // The listener receives eventListener as it is now, which is null during construction; a
        // tracker set afterwards replaces it through setTrdPlayerViewEventListener.
        setOnPreparedListener(new PreparedListener(eventListener));


        // MEDIA_INFO_VIDEO_RENDERING_START exists only from API 17, so on older devices the
        // tracker gets no rendering or buffering callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {

                    // Rendering start goes to onStop, which dispatches state 6 without storing it;
                    // buffering start and end go to onSeekStart and onSeekEnd, which dispatch
                    // states 8 and 9.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {     //3


                        eventListener.onStop();

                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {    //701

                        eventListener.onSeekStart();

                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {      //702

                        eventListener.onSeekEnd();

                    }
                    return false;
                }
            });
        }
    }

    //播放器未创建时设置播放地址
    private void ensureVideoSource() {
        // adsObject is read without a check, so this path needs an ad from the two-argument
        // constructor; a missing native material is only printed.
        if (mediaPlayer == null) {
            try{
                super.setVideoPath(adsObject.getNativeMaterial().url);
            }catch (NoSuchMaterialException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Creates the manager and listener only once; the listener ignores focus changes, so losing
     * focus does not pause playback, and the same instance is what abandonAudioFocus later hands
     * back.
     */
    private void initAudio() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioFocusListener == null) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
    }


    /**
     * Asks for transient focus on the music stream; it returns 0, the same value as
     * AUDIOFOCUS_REQUEST_FAILED, when the manager or listener is missing, and otherwise returns
     * the AudioManager result.
     */
    private int requestTransientFocus() {
        int result = 0;
        if ((audioManager != null) && (audioFocusListener != null)) {
            result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        return result;
    }

    private int abandonFocus(AudioManager.OnAudioFocusChangeListener focus) {
        int result = 0;
        if ((audioManager != null) && (focus != null)) {
            result = this.audioManager.abandonAudioFocus(focus);
        }
        return result;
    }


    /**
     * Besides storing the tracker, this installs a PreparedListener bound to it, since the one set
     * during construction was built before any tracker existed.
     */
    public void setTrdPlayerViewEventListener(PlaybackTracker aListener) {
        eventListener = aListener;
        setOnPreparedListener(new PreparedListener(aListener));
    }

    @Override
    public void start() {

        // Order matters: the source is set before super.start, then status becomes -1 and polling
        // is requested, and the tracker's polling loop keeps running only while status is 3 or -1.
        ensureVideoSource();
        super.start();
        eventListener.setStatus(-1);

        eventListener.requestProgressUpdate();
    }

    @Override
    public void pause() {
        super.pause();

        if (eventListener != null) {
            eventListener.onPause();
        }
    }

    /**
     * Uses the same source check as start, but tells the tracker onResume, which dispatches state
     * 3 and starts polling again.
     */
    @Override
    public void resume() {
        ensureVideoSource();
        super.start();

        if (eventListener != null) {
            eventListener.onResume();
        }
    }

    @Override
    public void stop() {
        // The tracker's pausePlayback stops its progress timer and dispatches state 4 unless it is
        // already in state 4 or 5.
        super.stop();

        if (eventListener != null) {
            eventListener.pausePlayback();
        }
    }

    /**
     * Stops only when playing, then goes through this class's start, so the tracker sees a stop
     * followed by status -1; exceptions are printed and sent to BugReporter.
     */
    public void restart(int initMediaPlayer) {
        try {
            if (isPlaying()) {
                stop();
            }

            start();
        } catch (Exception e) {
            e.printStackTrace();
            BugReporter.report(this, "exp_MPlayerView2_reanimate", e);
        }
    }

    public int abandonAudioFocus() {
        return abandonFocus(this.audioFocusListener);
    }

    /**
     * Takes transient focus only when the ad has feature 316 or is shown in a landing page;
     * otherwise it releases focus, so a call that asks for focus can end up abandoning it.
     */
    public int requestAudioFocus() {
        if (adsObject.hasExpFeature("316") || adsObject.isInLandPage()){
            return requestTransientFocus();
        }

        return abandonAudioFocus();
    }

    /**
     * Only assigns the inherited volume field; VideoPlayerImpl.setVolume applies the level to the
     * MediaPlayer itself.
     */
    public void setVolume(int aVolume) {
        this.volume = aVolume;
    }


}
