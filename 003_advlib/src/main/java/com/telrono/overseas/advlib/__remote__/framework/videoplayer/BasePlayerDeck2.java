/*
 * Hosts a video player inside a FrameLayout, stacks ad-video overlays on top of it (preview image,
 * play icon, end view, progress bar, duration label and a voice icon), and forwards
 * PlayerInterface calls to the wrapped player in iPlayer. The AdsObject constructor runs initView,
 * which adds the player view first and then each overlay above it, and registers the state
 * listener last. That listener turns numeric player states into overlay visibility, audio-focus
 * changes, preview z-order changes and ad reports through AdsObject and VideoReportUtils. Most
 * control methods null-check iPlayer and delegate, but getCurrentStatus and
 * getNewTrdPlayerViewClient do not, so they need initPlayerView to have run.
 */
package com.telrono.overseas.advlib.__remote__.framework.videoplayer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telrono.overseas.advlib.__remote__.core.proto.response.AdsObject;
import com.telrono.overseas.advlib.__remote__.core.proto.utils.ScreenUtils;
import com.telrono.overseas.advlib.__remote__.framework.imageloader.ImageLoaderFacade;
import com.telrono.overseas.advlib.__remote__.framework.report.VideoReport;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.utils.VideoReportUtils;
import com.telrono.overseas.advlib.__remote__.ui.banner.json2view.view.view.overrideview.ShadeView;
import com.telrono.overseas.advlib.__remote__.ui.elements.ProgressBarView;
import com.telrono.overseas.advlib.__remote__.ui.elements.VideoEndView;
import com.telrono.overseas.advlib.__remote__.ui.elements.qukan.MistBlurBgImageView;
import com.telrono.overseas.advlib.__remote__.utils.LogUtils;
import com.telrono.overseas.advlib.__remote__.utils.ThreadUtils;

import app.prefs.SpStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class BasePlayerDeck2 extends FrameLayout implements PlayerInterface {

    /**
     * Wrapped player that the PlayerInterface methods delegate to; it is set only in
     * initPlayerView.
     */
    protected PlayerInterface iPlayer;
    protected AdsObject adsObject;
    public Context context;

    protected MistBlurBgImageView previewImage = null;
    /**
     * Records whether previewImage was last raised, so onPlayingProgress moves it below the video
     * once per transition rather than on every progress tick.
     */
    private boolean previewImageIsTop = true;

    protected View mPlayIconView = null;

    protected ShadeView shadeView = null;
    /**
     * Passed to VideoViews when the play icon is built and when the voice icon image is loaded.
     */
    protected int mPlayIconMode = 1;

    protected View mVideoTimeView = null;
    protected int mVideoTimeMode = -1;

    protected View mEndView;
    /**
     * The AdsObject constructor replaces this with "endviewfeedvideo" before initEndView reads it.
     */
    protected String  endViewStyle = "";
    /**
     * Read only by initProgressBar during initView, so it must already be true at that point for a
     * bar to be created.
     */
    protected boolean showVideoProgressBar = false;
    protected ProgressBarView mVideoProgressBar;
    /**
     * True when sound is wanted: onPlayStart then unmutes and requests audio focus; setVolume and
     * setMute keep it updated.
     */
    protected boolean needAudoFocus = false;
    /**
     * Last start type, taken from startPlayback or set to 1 by play, and passed to
     * onVideoExposeReport on every playing tick.
     */
    protected int mTrdPlayerType = 2;

    protected boolean renderStart = false;
    /**
     * Pending seek position applied by onRenderingStart; -1 means nothing is pending.
     */
    protected int renderStartSeekTo = -1;

    protected boolean mIsOpenVoice;
    protected ImageView mVoicePrompt;
    protected ImageView mVoiceIcon;

    private VideoReport mVideoReporter;
    private boolean isFinishReported = false;
    /**
     * True only while the last state other than 6 or 7 was 1 (playing), which lets
     * onPlayingProgress detect the first tick after any other state.
     */
    private boolean isPlaying = false;

    /**
     * Reused buffer for getLocationOnScreen, so isInVoiceIcon allocates no array per touch.
     */
    private int[] mVoiceLocation = new int[2];
    private boolean shadeviewEnable = true;

    /**
     * Set in initView when nextInt(100) returns 1, which is one value out of 0..99, so about 1
     * instance in 100 sends the sampled start report.
     */
    private boolean randomReport = false;
    /**
     * Makes reportRandomPlay send its report at most once per instance, even across repeated play
     * or startPlayback calls.
     */
    private boolean playReported = false;
    protected Runnable promptAnimatorRunnable;

    /**
     * Sent to onScaleShowedReportURL on pause and stop in place of a seconds value.
     */
    public static final int PLAY_PAUSE_TIME = 99999;

    public static final int OPEN_VOICE_NOT_SET = -1;
    public static final int OPEN_VOICE_IN_APPLICATION_LIFE = 1;
    public static final int OPEN_VOICE_OUT_APPLICATION_LIFE = 2;

    /**
     * Static, so one value is shared by every instance in the process; addVoiceIcon moves it from
     * NOT_SET to OUT_APPLICATION_LIFE the first time it runs.
     */
    public static int gIsOpenVoiceLife = OPEN_VOICE_NOT_SET;

    /**
     * Does not call initView, so no player or overlays exist; iPlayer stays null and most
     * delegating methods do nothing.
     */
    public BasePlayerDeck2(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * adsObject and endViewStyle are assigned before initView because initPlayerView, addPreview
     * and initEndView read them.
     */
    public BasePlayerDeck2(@NonNull Context context, AdsObject adsObject) {
        super(context);
        this.context = context;
        endViewStyle = "endviewfeedvideo";
        this.adsObject = adsObject;
        initView();
    }

    private void initVideoTimeView() {
        // A null label is never added, and the visibility checks in onPlayStart skip it.
        mVideoTimeView = VideoViews.createDurationLabel(context, adsObject, mVideoTimeMode);
        if (mVideoTimeView != null) {
            addView(mVideoTimeView);
        }
    }

    private void initReporter() {
        mVideoReporter = new VideoReport();
    }

    private void initProgressBar() {
        if (showVideoProgressBar) {
            // The cast relies on createProgressBar returning a ProgressBarView.
            mVideoProgressBar = (ProgressBarView) VideoViews.createProgressBar(context);
            addView(mVideoProgressBar);
        }
    }

    private void initEndView() {
        mEndView = VideoViews.createReplayView(context, this, endViewStyle);
        if (mEndView != null) {
            addView(mEndView);
        }
    }

    private void initPlayIcon() {
        mPlayIconView = VideoViews.createPlayIcon(context, adsObject, mPlayIconMode, mVideoTimeMode);
        // A tap starts playback with type 2, which startPlayback then stores in mTrdPlayerType.
        mPlayIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback(2);
            }
        });
        addView(mPlayIconView);
    }

    private void registerPlayingListener() {
        addOnPlayingStateChangeListener(new OnPlayingStateChangeListener() {

            @Override
            public void onVideoStateChanged(int state, long progress) {

                // 状态值：0/3 开始，1 播放中，2 暂停，4 停止，5 播放完成，6 开始渲染，7 渲染准备完成
                switch (state) {

                    // States 0 and 3 both end in onPlayStart, but only state 0 forwards the state
                    // to adsObject.
                    case 0:
                        onPlayStart();

                        if (adsObject != null) {
                            adsObject.onPlayingStateChanged(state, progress);
                        }

                        break;

                    case 7:
                        onRenderingPrepared();
                        break;

                    case 6:
                        onRenderingStart();
                        break;

                    case 1:
                        // Progress is divided by 1000 and truncated, so 12500 becomes 12 for both
                        // the play time and the scale report.
                        adsObject.setPlayTime(progress / 1000);
                        adsObject.onScaleShowedReportURL((int) (progress/1000));
                        adsObject.onVideoExposeReport(getView(), mTrdPlayerType);

                        onPlayingProgress(progress);

                        break;

                    case 5:

                        // isFinishReported makes the complete and play-time reports go out once;
                        // later completion states still forward the state and run onPlayFinish.
                        if (adsObject != null && !isFinishReported) {

                            // When the duration is known, play time is set to the full duration,
                            // so the completion report does not depend on where the last progress
                            // tick landed.
                            if (adsObject.getVideoDuration() != 0) {
                                adsObject.setPlayTime(adsObject.getVideoDuration());
                            }

                            VideoReportUtils.reportVideoComplete(getContext(), adsObject);

                            reportPlayStop();

                            isFinishReported = true;
                        }

                        if (adsObject != null) {
                            adsObject.onPlayingStateChanged(state, progress);
                        }

                        onPlayFinish();

                        break;

                    // Stop and pause both report play time and send PLAY_PAUSE_TIME, but only
                    // pause forwards its state to adsObject.
                    case 4:

                        reportPlayStop();

                        if (adsObject != null) {
                            adsObject.onScaleShowedReportURL(PLAY_PAUSE_TIME);
                        }

                        onPlayStop();

                        break;

                    case 2:

                        reportPlayStop();

                        if (adsObject != null) {
                            adsObject.onScaleShowedReportURL(PLAY_PAUSE_TIME);
                        }

                        onPause();

                        if (adsObject != null) {
                            adsObject.onPlayingStateChanged(state, progress);
                        }

                        break;

                    case 3:
                        onStartEvent();
                        break;

                }

                // Render events 6 and 7 leave isPlaying unchanged, so a render callback during
                // playback does not make the next tick rerun onPlayStart.
                if (state != 7 && state != 6) {
                    isPlaying = state == 1;
                }
            }
        });
    }

    private void reportPlayStop() {
        // Errors from reporting are swallowed, so a failing report cannot break the state callback
        // that called it.
        try {
            VideoReportUtils.reportPlayTime(getContext(), adsObject);
        } catch (Throwable ex) {

        }
    }

    private void onStartEvent() {
        onPlayStart();
    }

    /**
     * 视频停止播放
     */
    private void onPlayStop() {
        LogUtils.info("BasePlayerDeck", "onStop");

        abandonAudioFocus();

        // Raising the preview covers the last video frame with the cover image while stopped.
        if (previewImage != null) {
            previewImageIsTop = true;
            setViewOnTop(previewImage, true);
        }

        if (mPlayIconView != null && mPlayIconView.getVisibility() != VISIBLE){
            mPlayIconView.setVisibility(VISIBLE);
        }
    }

    /**
     * 视频开始播放
     */
    private void onPlayStart() {

        LogUtils.info("BasePlayerDeck", "onStart");

        if (needAudoFocus){
            setMute(false);
        }

        // Focus is requested when the "316" experiment flag is set or sound is wanted; otherwise
        // it is released.
        if (adsObject.hasExpFeature("316") || needAudoFocus){
            requestAudioFocus();
        }else {
            abandonAudioFocus();
        }

        if(previewImage != null){
            previewImageIsTop = false;
            setViewOnTop(previewImage, false);
        }
        // The end view is hidden with INVISIBLE, so it keeps its layout space, while the play icon
        // and duration label are set to GONE.
        if (mEndView != null && mEndView.getVisibility() == VISIBLE ){
            mEndView.setVisibility(INVISIBLE);
        }
        if(mPlayIconView != null && mPlayIconView.getVisibility() == VISIBLE){
            mPlayIconView.setVisibility(GONE);
        }

        if (mVideoTimeView != null && mVideoTimeView.getVisibility() == VISIBLE){
            mVideoTimeView.setVisibility(GONE);
        }
        // Only a shade view that is INVISIBLE is promoted here; one set to GONE stays hidden.
        if(shadeView != null && shadeView.getVisibility() != GONE){
            shadeView.setVisibility(VISIBLE);
        }

    }

    /**
     * 视频播放完毕
     */
    private void onPlayFinish() {
        LogUtils.info("BasePlayerDeck", "onFinish");

        abandonAudioFocus();

        if(previewImage != null){
            previewImageIsTop = true;
            setViewOnTop(previewImage, true);
        }

        // showEndView is called only on a VideoEndView; any other end view set through setEndView
        // is left as it is.
        if(mEndView != null && mEndView.getVisibility() != VISIBLE ){
            if (mEndView instanceof VideoEndView){
                ((VideoEndView)mEndView).showEndView();
            }
        }
        if(mPlayIconView != null && mPlayIconView.getVisibility() == VISIBLE){
            mPlayIconView.setVisibility(GONE);
        }

    }

    /**
     * 播放进度改变
     *
     * @param progress 播放进度
     */
    private void onPlayingProgress(long progress) {
        // The first progress tick after a non-playing state runs the start handling, which covers
        // players that report progress without a start state.
        if (!isPlaying) {
            onPlayStart();
            LogUtils.info("BasePlayerDeck", "onPlaying " + progress);
        }
        if (mVideoProgressBar != null) {
            // The duration in seconds becomes milliseconds; for example 15 s gives 15000, and a
            // position of 7500 gives a progress of 0.5.
            int duration = adsObject.getVideoDuration() * 1000;
            if (duration <= 0) { //设置初始值为1000，避免被除数为0
                duration = 1000;
            }
            int currentProgress = (int) getCurrentPosition();
            mVideoProgressBar.setProgress(currentProgress * 1.0f / duration);
        }

        // Unlike onPlayStart, this makes the shade visible even when it was GONE.
        if(shadeView != null && shadeView.getVisibility() != VISIBLE){
            shadeView.setVisibility(VISIBLE);
        }
        // The previewImageIsTop check limits the remove-and-reinsert at index 0 to once per
        // transition.
        if(previewImage != null && previewImageIsTop){
            previewImageIsTop = false;
            setViewOnTop(previewImage, false);
        }


    }

    /**
     * 视频渲染准备完成
     */
    private void onRenderingPrepared() {
        LogUtils.info("BasePlayerDeck", "onRenderingPrepared");
    }

    /**
     * 视频开始渲染
     */
    private void onRenderingStart() {
        renderStart = true;
        // The seek waits until rendering starts and is cleared to -1 so that it runs only once.
        if (renderStartSeekTo >= 0) {
            iPlayer.seekTo(renderStartSeekTo);
            renderStartSeekTo = -1;
        }
        showVoicePrompt();
        LogUtils.info("BasePlayerDeck", "onRenderingStart");
    }

    private boolean isVoiceIconEnabled() {
        return false;
    }

    private void showVoicePrompt() {
        // The prompt runs only when sound is off. Starting 3 s after rendering, it fades in over
        // 300 ms, slides between -16 and 0 three times at 1500 ms each (1 run plus 2 repeats) and
        // fades out over 300 ms, about 5.1 s in all.
        if (mVoicePrompt != null && !mIsOpenVoice) {
            promptAnimatorRunnable = new Runnable() {
                @Override
                public void run() {
                    ImageView localMVoicePrompt = mVoicePrompt;
                    float[] promptInValues = new float[]{0.0F, 1.0F};
                    ObjectAnimator promptInAnimator = ObjectAnimator.ofFloat(localMVoicePrompt, "alpha", promptInValues);
                    promptInAnimator.setDuration(300);
                    float[] promptTransValues = new float[]{-16.0F, 0, -16.0F};
                    ObjectAnimator promptTransAnimator = ObjectAnimator.ofFloat(localMVoicePrompt, "translationX", promptTransValues);
                    promptTransAnimator.setDuration(1500);
                    promptTransAnimator.setRepeatCount(2);
                    promptTransAnimator.setRepeatMode(ValueAnimator.RESTART);
                    float[] promptOutValues = new float[]{1, 0};
                    ObjectAnimator promptOutAnimator = ObjectAnimator.ofFloat(localMVoicePrompt, "alpha", promptOutValues);
                    promptOutAnimator.setDuration(300);
                    AnimatorSet promptAnimatorSet = new AnimatorSet();
                    promptAnimatorSet.playSequentially(promptInAnimator, promptTransAnimator, promptOutAnimator);
                    promptAnimatorSet.start();
                }
            };
            // The runnable is kept in a field so it can be referred to after posting to the main
            // handler.
            ThreadUtils.getMainHandler().postDelayed(promptAnimatorRunnable, 3000L);
        }
    }

    /**
     * Stores sound as on and saves the given date as yyyy-MM-dd text.
     */
    private void resetSoundSetting(Date date) {
        SpStore.putBoolean("sp_video_sound", true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SpStore.putString("sp_video_sound_reset_time", sdf.format(date));
    }

    private void reportRandomPlay(){
        // Applies only to instances chosen by randomReport; the flag is set before the report
        // call, so it is marked sent even if that call fails.
        if (randomReport && !playReported){
            playReported = true;
            VideoReportUtils.reportPlayerStart(context, adsObject,iPlayer instanceof VideoPlayerImpl);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While the shade is visible, the deck intercepts every touch whatever the player answers,
        // so children beneath do not receive it.
        if (iPlayer != null) {
            boolean coverConsumeEvent = false;
            if (shadeView != null && shadeView.getVisibility() == VISIBLE){
                coverConsumeEvent = true;
            }
            return iPlayer.onInterceptTouchEvent(ev) || coverConsumeEvent;
        }
        // iPlayer不存在时不拦截触摸事件
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    private void setViewOnTop(View view ,boolean onTop){
        if(view != null){
            // bringChildToFront makes the view draw last, so it sits above everything, including
            // the player view.
            if(onTop){
                //将该控件在z轴显示在最上面
                bringChildToFront(view);
            }else{
                // Removal comes first because addView fails on a view that already has a parent;
                // index 0 then puts it beneath every other child.
                removeView(view);
                addView(view,0);
            }

        }
    }


    public void initView() {
        long t1 = System.currentTimeMillis();
        // Sampling is done once per instance, before any playback call can check the flag.
        randomReport = new Random().nextInt(100) == 1;
        VideoReportUtils.reportPlayerInit(getContext(), adsObject);
        initReporter();
        // Order matters: children added later draw on top, so the player view goes at the bottom,
        // then the preview, then the controls; the listener is registered after all of them.
        initPlayerView();
        addPreview(true);
        addVoiceIcon();
        initPlayIcon();
        initEndView();
        initProgressBar();
        initVideoTimeView();
        registerPlayingListener();
        long initViewTime = (System.currentTimeMillis() - t1);
        // The build time in milliseconds is stored on adsObject, which must be non-null here.
        adsObject.setInitViewTime(initViewTime);
    }

    protected void initPlayerView() {

        long t1 = System.currentTimeMillis();
        VideoPlayerImpl player = new VideoPlayerImpl(adsObject);
        iPlayer = player;

        // The player is prepared before its view is added, and getView returns the view that is
        // added.
        player.prepare();
        LogUtils.logInfo("初始化cpc兜底播放器成功");

        if (adsObject.native_material != null){
            FrameLayout.LayoutParams videoParams;
            // Landscape material fills the width and wraps its height, other material fills the
            // height; both are centred.
            if (adsObject.native_material.width > adsObject.native_material.height){
                videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else {
                videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            videoParams.gravity = Gravity.CENTER;
            addView(getView(),videoParams);
        }else {
            addView(getView());
        }
        long initPlayerTime = (System.currentTimeMillis() - t1);
        adsObject.setInitPlayerTime(initPlayerTime);
    }

    protected void addPreview(boolean advance) {
        // With advance, the preview is created, loaded and added at once, but only the first time.
        // Otherwise the image loads on every call without the adslot report data, and a posted
        // PreviewAttacher does the attaching later on the main thread.
        if (advance){
            if(previewImage == null){
                previewImage = new MistBlurBgImageView(getContext());
                ImageLoaderFacade.builder()
                        .url(adsObject.getLogoUrl())
                        .reportData("opt_adslot_id", adsObject.getAdslotId())
                        .scaleType(ImageView.ScaleType.FIT_CENTER)
                        .into(previewImage);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                addView(previewImage,params);
            }
        }else {
            if(previewImage == null){
                previewImage = new MistBlurBgImageView(getContext());
            }
            ImageLoaderFacade.builder()
                    .url(adsObject.getLogoUrl())
                    .scaleType(ImageView.ScaleType.FIT_CENTER)
                    .into(previewImage);
            ThreadUtils.getMainHandler().post(new PreviewAttacher(this));
        }
    }

    /**
     * Releases focus and shows the play icon again so the user can restart; the state listener
     * calls it on pause.
     */
    protected void onPause() {
        abandonAudioFocus();
        if(mPlayIconView != null && mPlayIconView.getVisibility() != VISIBLE){
            mPlayIconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void startPlayback(int type) {
        LogUtils.info("BasePlayerDeck", "iPlayer= " + iPlayer);
        // Without a player the call is ignored and mTrdPlayerType keeps its previous value.
        if (iPlayer == null) {
            return;
        }
        mTrdPlayerType = type;
        iPlayer.startPlayback(type);
        // The call time is recorded after the start request, and the sampled start report follows.
        adsObject.setCallStartTime(System.currentTimeMillis());
        reportRandomPlay();
    }

    @Override
    public void stopPlayback() {


        if (iPlayer != null) {


            LogUtils.info("BasePlayerDeck", "stopPlayback " + "object = " + this.hashCode());
            iPlayer.stopPlayback();
            if (adsObject != null) {
                // adsObject gets state 4 with progress 0 straight away, separately from any stop
                // state the listener receives later.
                adsObject.onPlayingStateChanged(4, 0);
            }

        }

    }

    @Override
    public void pausePlayback() {
        if (iPlayer != null) {
            iPlayer.pausePlayback();
        }
    }

    @Override
    public void resumePlayback() {
        if (iPlayer != null) {
            // A paused player resumes where it stopped; any other status restarts through
            // startPlayback with type 0.
            if(isPaused()){
                iPlayer.resumePlayback();
            }else {
                startPlayback(0);
            }
        }
    }

    @Override
    public void play() {
        mTrdPlayerType = 1;
        if (iPlayer != null) {
            iPlayer.play();
        }
        // Unlike startPlayback, the call time and sampled report run even when there is no player.
        adsObject.setCallStartTime(System.currentTimeMillis());
        reportRandomPlay();
    }

    @Override
    public void stop() {
        if (iPlayer != null) {
            iPlayer.stop();
        }
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    @Override
    public void reset() {
        if (iPlayer != null) {
            iPlayer.reset();
        }
    }

    @Override
    public void resume() {
        resumePlayback();
    }

    @Override
    public void recycle() {
        if (iPlayer != null) {
            iPlayer.recycle();
        }
    }


    @Override
    public void addMediaStateChangeListener(MediaStateChangeListener listener) {
        if (iPlayer != null) {
            iPlayer.addMediaStateChangeListener(listener);
        }
    }

    @Override
    public void removeMediaStateChangeListener(MediaStateChangeListener listener) {
        if (iPlayer != null) {
            iPlayer.removeMediaStateChangeListener(listener);
        }
    }

    @Override
    public AdsObject getAdsObject() {
        // Returns the player's AdsObject, not this field, so it is null without a player even
        // after setAdsObject.
        return iPlayer != null ? iPlayer.getAdsObject() : null;
    }

    public void setAdsObject(AdsObject adsObject) {
        this.adsObject = adsObject;
    }


    @Override
    public int getCurrentStatus() {
        return iPlayer.getCurrentStatus();
    }

    @Override
    public void abandonAudioFocus() {
        if (iPlayer != null) {
            iPlayer.abandonAudioFocus();
        }
    }

    @Override
    public long getCurrentPosition() {
        if (iPlayer != null) {
            return iPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public boolean isPaused() {
        if (iPlayer != null) {
            return iPlayer.isPaused();
        }
        // With no player the deck counts as paused.
        return true;
    }

    @Override
    public void requestAudioFocus() {
        if (iPlayer != null) {
            iPlayer.requestAudioFocus();
        }
    }

    @Override
    public PlaybackTracker getNewTrdPlayerViewClient() {
        return iPlayer.getNewTrdPlayerViewClient();
    }

    @Override
    public void setVolume(int progressValue) {
        // When the flag is set or sound is already on, the volume value is ignored and only focus
        // is requested.
        if (adsObject.hasExpFeature("316") || mIsOpenVoice){
            needAudoFocus = true;
            requestAudioFocus();
        }else {
            // A volume of 0 mutes and releases focus; any other value is passed to the player and
            // focus is requested.
            if (progressValue == 0){
                needAudoFocus = false;
                setMute(true);
                iPlayer.setVolume(0);
                abandonAudioFocus();
            }else {
                needAudoFocus = true;
                iPlayer.setVolume(progressValue);
                requestAudioFocus();
            }
        }

    }

    @Override
    public void setMute(boolean isMute) {
        if (iPlayer != null) {
            iPlayer.setMute(isMute);
        }
        // needAudoFocus is updated even without a player, so the next onPlayStart follows the last
        // mute choice.
        needAudoFocus = !isMute;
        if (isMute){
            abandonAudioFocus();
        }else {
            requestAudioFocus();
        }
    }

    /**
     * Compares raw screen coordinates with the icon's on-screen bounds; for an icon at (900,1500)
     * that is 100 px square, a touch at (950,1550) is inside.
     */
    protected boolean isInVoiceIcon(MotionEvent event) {
        if (mVoiceIcon == null) {
            return false;
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        mVoiceIcon.getLocationOnScreen(mVoiceLocation);
        Rect frame = new Rect(mVoiceLocation[0], mVoiceLocation[1], mVoiceLocation[0] + mVoiceIcon.getWidth(), mVoiceLocation[1] + mVoiceIcon.getHeight());
        return frame.contains(x, y);
    }

    protected void addVoiceIcon() {
        if (!isVoiceIconEnabled()) {
            return;
        }

        mVoiceIcon = new ImageView(getContext());
        int iconWidth = ScreenUtils.dpToPx(getContext(), 38);
        FrameLayout.LayoutParams voiceLayoutParams = new FrameLayout.LayoutParams(iconWidth, iconWidth);
        voiceLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        voiceLayoutParams.bottomMargin = ScreenUtils.dpToPx(getContext(), 8);
        voiceLayoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 8);

        addView(mVoiceIcon, voiceLayoutParams);

        if (adsObject != null) {
            // The static lifecycle value is set only once per process, by the first instance that
            // gets here.
            if (gIsOpenVoiceLife == OPEN_VOICE_NOT_SET) {
                gIsOpenVoiceLife = OPEN_VOICE_OUT_APPLICATION_LIFE;
            }

            // The sound choice is read from SpStore, so it carries over to every new deck.
            mIsOpenVoice = SpStore.getBoolean("sp_video_sound");
            VideoViews.loadVoiceIcon(context, mIsOpenVoice, mVoiceIcon, mPlayIconMode);

            mVoicePrompt = new ImageView(getContext());
            int promptWidth = ScreenUtils.dpToPx(getContext(), 179);
            int promptHeight = ScreenUtils.dpToPx(getContext(), 32);

            mVoicePrompt.setAlpha(0f);

            FrameLayout.LayoutParams promptLayoutParams = new FrameLayout.LayoutParams(promptWidth, promptHeight);
            promptLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

            promptLayoutParams.bottomMargin = ScreenUtils.dpToPx(getContext(), 10);
            // The prompt sits to the left of the icon: its right margin is 8 dp plus the 38 dp
            // icon width, 46 dp in all.
            promptLayoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 8) + iconWidth;
            addView(mVoicePrompt, promptLayoutParams);

            ImageLoaderFacade.builder()
                    .url("https://cdn.media-host.example/nsdk/res/imgstatic/incite_video_banner_voice_float.png")
                    .into(mVoicePrompt);
        }

        mVoiceIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> customizeMap = new HashMap<>();
                customizeMap.put("op1", "VOICE_ICON_CLICK");
                // The icon is drawn for the new state before the flag flips, and the report label
                // below is built from the flipped value.
                VideoViews.loadVoiceIcon(context, !mIsOpenVoice, mVoiceIcon, mPlayIconMode);
                mIsOpenVoice = !mIsOpenVoice;
                customizeMap.put("opt_action", mIsOpenVoice ? "MUTE" : "UNMUTE");
                // Unmuting also requests audio focus through setMute, and the choice is saved for
                // later decks.
                setMute(!mIsOpenVoice);
                SpStore.putBoolean("sp_video_sound", mIsOpenVoice);
                if(adsObject != null){
                    VideoReportUtils.sendVideoReport(BasePlayerDeck2.this.getContext(), adsObject, customizeMap);
                }
            }
        });
    }

    public View getEndView() {
        return mEndView;
    }

    /**
     * Only replaces the reference; the view is neither added to nor removed from the layout.
     */
    public void setEndView(View endView) {
        mEndView = endView;
    }

    public void setShadeViewEnable(boolean shadeviewEnable) {
        this.shadeviewEnable = shadeviewEnable;
    }
}
